/*
 * Activity that only shows the activity_wear_list_test layout.
 */
package com.GarriTec.wear;

import android.app.Activity;
import android.os.Bundle;

import com.GarriTec.R;

public class WearListTest extends Activity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wear_list_test);
  }


}
