/*
 * Shows in a grid the foods from the current user's daily food records whose dictionary class id
 * is 1, and opens AddFoodActivity for the tapped food. initMylist rebuilds myList from the
 * database. The grid adapter is built over that list in findViews, and again on onRestart, so the
 * grid is refreshed when the user returns to this screen.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorderix.View.MyGradView;
import com.lorderix.adapter.FoodGridViewAdapter;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class MyFoodTabActivity extends Activity {
    private MyGradView myfoodgridview;
    private FoodGridViewAdapter myFoodGridViewAdapter;

    private List<FoodDictionaryBean> myList;

    private List<DaliyFoodBean> mylistDaliy;
    private DBManager dbManager;
    private int SelectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_my_food);
        findViews();
    }

    @Override
    protected void onRestart() {
        // Reloads from the database so foods added while away appear; a new adapter replaces the
        // old one.
        initMylist(0);
        myFoodGridViewAdapter = new FoodGridViewAdapter(this, myList);
        myfoodgridview.setAdapter(myFoodGridViewAdapter);
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void updateList() {
        initMylist(SelectType);
        myFoodGridViewAdapter.notifyDataSetChanged();
    }

    private void findViews() {
        myfoodgridview = (MyGradView) findViewById(R.id.myfood_tab_gridview);
        myfoodgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                @SuppressWarnings("unused")
                FoodDictionaryBean bean = new FoodDictionaryBean();

                // The placeholder bean is replaced by the list entry at the tapped position; grid
                // positions match myList indices.
                bean = myList.get(position);

                Intent intent = new Intent();
                intent.setClass(MyFoodTabActivity.this, AddFoodActivity.class);
                // Passing the bean as an extra requires FoodDictionaryBean to be Serializable or
                // Parcelable.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        // myList and dbManager must exist before initMylist, which clears the list and queries the
        // database.
        myList = new ArrayList<FoodDictionaryBean>();
        dbManager = new DBManager(this);
        initMylist(0);
        myFoodGridViewAdapter = new FoodGridViewAdapter(this, myList);
        myfoodgridview.setAdapter(myFoodGridViewAdapter);

    }
    private void initMylist(int mClassId) {
        // The index is shifted by one: 0 selects beans with mClassId 1.
        int newClassId = mClassId + 1;
        myList.clear();
        mylistDaliy = dbManager.queryDaliyFoodName(PublicMethod.CurUser.mUserID);
        for (int i = 0; i < mylistDaliy.size(); i++) {

            FoodDictionaryBean bean = dbManager
                    .getFoodDictionaryBeanByid(mylistDaliy.get(i).mFoodID);
            // Records with no dictionary entry are skipped; a food that appears in several daily
            // records is added once per record, so the grid can show it more than once.
            if (bean != null) {
                Log.v("gis", bean.mClassId + "bean.mClassId");
                if (bean.mClassId == newClassId) {

                    myList.add(bean);
                }
            }
        }
    }
}
