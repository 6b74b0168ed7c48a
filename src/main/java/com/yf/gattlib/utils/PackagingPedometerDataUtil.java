/*
 * Turns raw device step bytes into per-day PedometerDataModel records, and parses a sleep record
 * buffer into timed sleep segments. Step data is copied into a zero-filled little-endian buffer at
 * an offset taken from the start time, then cut into fixed 2880-byte days. Sleep data is read as a
 * date header followed by duration and state pairs, chained end to end from the header time.
 */
package com.yf.gattlib.utils;

import android.util.Log;

import com.yf.gattlib.db.daliy.modes.PedometerDataModel;
import com.yf.gattlib.db.daliy.modes.PedometerSleepDataModel;
import com.yf.gattlib.db.daliy.modes.PedometerSleepItemModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PackagingPedometerDataUtil {
	
	private static final String TAG = PackagingPedometerDataUtil.class.getSimpleName();

	/**
	 * 封装计步数据
	 * @param dataSize 实际需要封装的对象大小
	 * @param mid mid
	 * @param beginDate 开始时间（日期加时间）
	 * @return 返回封装好的每24小时步数据，数据为空时返回null
	 * @throws Exception 封装时 出现异常
	 */
	public static ArrayList<PedometerDataModel> packagingPedometerData(byte[] pedometerData,
			long dataSize, Calendar beginDate, String mid) throws Exception{
		ArrayList<PedometerDataModel> result = null;
		
		if((pedometerData != null) && (pedometerData.length > 0)){
			result = new ArrayList<>();
			int minuteQuantity = DateUtil.getMinuteQuantity(beginDate);
			if (minuteQuantity < 0){
				minuteQuantity = 0;
			}
			Log.e(TAG, "mid=" + mid + ",minuteQuantity=" + minuteQuantity + ",dataSize=" + dataSize);
			// Each minute takes two bytes, so 2880 bytes cover 1440 minutes, one day, and size is
			// rounded up to whole days. Example: minuteQuantity 30 and dataSize 3000 give size
			// 3060 and two chunks, a 5760-byte target with data starting at byte 60.
			long size=minuteQuantity*2+dataSize;
			int separatorQuantity = (int) ((size+ 2880 - 1)/ 2880);
			byte [] target = new byte [2880 * (separatorQuantity)];
			ByteBuffer buffer =ByteBuffer.wrap(target);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) buffer).position(minuteQuantity * 2);
			Log.e(TAG, "remaining=" + buffer.remaining() + ",position=" + buffer.position() + ",lenght=" + pedometerData.length );
			try{
				// If pedometerData is longer than the space left after the offset, the
				// BufferOverflowException is rethrown wrapped in a plain Exception.
				buffer.put(pedometerData);
			}catch(Exception e){
				throw new Exception(e);
			}
			((Buffer) buffer).rewind();
			for (int index = 0; index < separatorQuantity; index++) {
				PedometerDataModel mPedometerDataModel = new PedometerDataModel();
				byte[] targetByte = new byte[2880];
				buffer.get(targetByte);
				mPedometerDataModel.setMid(mid);
				// 计步
				mPedometerDataModel.setDataType(1);
				mPedometerDataModel.setHappenDate(DateUtil.getDateStr(beginDate,index));
				mPedometerDataModel.setPedometerData(targetByte);
				result.add(mPedometerDataModel);
				
				Log.e(TAG, "target.length=" + targetByte.length + ",mid=" + mid + ",date=" + DateUtil.getDateStr(beginDate,index) + ",index=" + index);
			}
			
			Log.e(TAG, "list.size=" + result.size());
			// 超过7天时删除最早的一天
			if(result.size()>7){
				// Only one chunk is removed, so eight chunks become seven, but nine or more still
				// leave more than seven.
				result.remove(0);
			}
		}
		
		return result;
	}


	/**
	 * 这里不需要处理分包，所以不验证包的长度
	 * @param dataBuff 睡眠数据
	 * @param address 设备地址
	 * @return 封装好的睡眠model
     */
	public static PedometerSleepItemModel packagingSleepData(ByteBuffer dataBuff,String address) {
		PedometerSleepItemModel itemMode = new PedometerSleepItemModel();
		List<PedometerSleepDataModel> sleepList=new ArrayList<PedometerSleepDataModel>();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (dataBuff != null) {
			Log.e(TAG, "buff=" + MyLog.byteArrayToHex(dataBuff.array()));
			Log.e(TAG, "buff length=" + dataBuff.array().length);
			((Buffer) dataBuff).rewind();
			/* 获取开始时间（年、月、日、时、分），后面则为每一条数据形式为（时长，状态）的两个字，
			第一个数为 每个选段时间长度，单位是分钟
			第二个数为 睡眠状态
			*/
			int year = (int) (dataBuff.getShort() & 0xffff);
			byte month = dataBuff.get();
			byte day = dataBuff.get();
			byte hour = dataBuff.get();
			byte minute = dataBuff.get();
			
			// Calendar months start at zero, so the device month is shifted down by one.
			GregorianCalendar startGregorianCalendar = new GregorianCalendar(year,month-1, day, hour, minute, 0);
			if (year==0){// 年份为0时数据无效
				return null;
			}
			long startTime= startGregorianCalendar.getTimeInMillis();
			while (dataBuff.hasRemaining()) {
				int interval = 0;
				try
				{
					// A single trailing byte cannot form a short, so this read throws and the loop
					// ends.
					interval=(dataBuff.getShort()&0xffff);
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				int type=1;
				if (dataBuff.hasRemaining()) {
					try
					{
						// When this read fails, type keeps its default of 1, and the next interval
						// read ends the loop.
						type=(dataBuff.getShort()&0xffff);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				// A zero duration adds no segment and does not move startTime. Example: start
				// 23:00 with interval 30 gives 23:00 to 23:30, and the next segment starts at
				// 23:30.
				if (interval>0){
					PedometerSleepDataModel sleep=new PedometerSleepDataModel();
					sleep.startTime=sdf.format(new Date(startTime));
					long time=startTime+1000*60*interval;
					sleep.endTime=sdf.format(new Date(time));
					sleep.type=type;
					sleep.interval=interval;
					sleep.address=address;
					Log.e(TAG, "startTime=" + sleep.startTime + ",endTime=" + sleep.endTime+ ",type=" + sleep.type+ ",interval=" + interval+ ",address=" + address);
					sleepList.add(sleep);
					startTime=time;
				}
			}
			if (sleepList!=null && sleepList.size()>0) {
				itemMode.date=sdf.format(startGregorianCalendar.getTime());
				itemMode.dataList=sleepList;
				itemMode.address=address;
				itemMode.happenDate=DateUtil.timeStr2DateStr(itemMode.date);
				Log.e(TAG, "itemModel.date=" + itemMode.date+ ",itemModel.address=" + itemMode.address);
			}else {
				return null;
			}
		}
		
		Log.e(TAG, "list size=" + sleepList.size());
		// A null buffer falls through to here and returns an empty model with no date or list set.
		return itemMode;
	}

}
