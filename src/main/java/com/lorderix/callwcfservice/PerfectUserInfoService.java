/*
 * Sends a user's profile to the PerfectUserInfo operation, carrying the icon as raw bytes instead
 * of text. The constructor stores the user id, the icon array and five strings. LoadResult
 * registers a Base64 marshaller so ksoap2 can write the bytes, sends one SOAP 1.1 call and returns
 * the raw response body. Thrown errors are printed, and the method still reads whatever bodyIn
 * holds.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 完善用户信息
 *
 */
public class PerfectUserInfoService implements ISoapService {
    // 服务地址
    private static final String URL = AppContext.GetHostServiceUrl();

    // 服务地址中的命名空间
    private static final String NameSpace = "http://tempuri.org/";

    // 调用的方法名称
    private static final String MethodName = "PerfectUserInfo";

    // EndPoint
    private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/PerfectUserInfo";
    // 设置类属性值
    public int UserId = 0;
    /**
     * The constructor stores the caller's array itself. Changes the caller makes to it before
     * LoadResult runs are therefore what gets sent.
     */
    public byte[] userico;
    String Nicname, Sex, Height, Birthday, remark;

    public PerfectUserInfoService(int appUserId, byte[] userIco,
                                  String nickName, String sex, String height, String birthday,
                                  String mRemark) {
        this.UserId = appUserId;
        this.userico = userIco;
        this.Nicname = nickName;
        this.Sex = sex;
        this.Height = height;
        this.Birthday = birthday;
        this.remark = mRemark;
    }

    @Override
    public SoapObject LoadResult() {
        // 创建SoapObject对象
        SoapObject rpc = new SoapObject(NameSpace, MethodName);

        // SoapObject添加参数
        rpc.addProperty("appUserId", UserId);
        // A byte[] property can only be written once a marshaller for it is registered on the
        // envelope. That registration happens below, before the call.
        rpc.addProperty("userIco", userico);
        rpc.addProperty("nickName", Nicname);
        rpc.addProperty("sex", Sex);
        rpc.addProperty("height", Height);
        rpc.addProperty("birthday", Birthday);
        rpc.addProperty("remark", remark);

        // 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // 设置是否调用的是.Net开发的WebService
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        // Registers ksoap2's base64 marshaller so the byte[] icon is written as base64 text. It
        // only has to come before the call, where serialization takes place.
        new MarshalBase64().register(envelope);
        // 等价于envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);
        // 创建HttpTransportSE对象，传递WebService服务器地址
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
        // 调用WebService
        httpTransportSE.debug = true;
        // Exceptions are logged and swallowed, so the body is read even after a failed call.
        try {
            httpTransportSE.call(SOAP_ACTION, envelope);
            System.out.println("Call Successful!");
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            System.out.println("XmlPullParserException");
            e.printStackTrace();
        }

        // 获取返回的数据
        SoapObject object = (SoapObject) envelope.bodyIn;
        // String.valueOf prints null rather than throwing when no body was parsed.
        System.out.println(String.valueOf(object));
        // 获取返回的结果
        return object;
    }

}
