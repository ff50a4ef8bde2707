/*
 * PagerAdapter that builds one page from ce_pager_layout per Version entry, or per Instructions
 * entry when there are no versions. A non-empty versions list takes priority for both the count
 * and the content, and its pages hide the image area. Instruction pages show the image area with a
 * fixed system drawable. Both kinds pick a background from CEManager.backgroundColor by position.
 * Each page's Rate button opens the store through CEManager and finishes the hosting activity.
 */
package com.GarriTec.CustomerEngagement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.GarriTec.R;

import java.util.ArrayList;
import java.util.Random;

public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<Version> versions = new ArrayList<>();
    private ArrayList<Instructions> instructions = new ArrayList<>();
    private Context context;
    private CEManager ceManager;
    private PackageManager pm;
    private SharedPreferences prefs;
    private Random rnd = new Random();
    /**
     * Leaves ceManager, pm and prefs null and keeps the empty default lists, so getCount returns
     * 0.
     */
    public MyPagerAdapter(Context context) {
        this.context = context;
    }
    /**
     * Either list may be null, because getCount and instantiateItem check each one for null and
     * emptiness.
     */
    public MyPagerAdapter(Context context,ArrayList<Version> versions,ArrayList<Instructions> instructions) {
        this.context = context;
        this.versions=versions;
        this.instructions = instructions;
        pm = context.getPackageManager();
        ceManager = new CEManager(this.context);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
    @Override
    public int getCount() {
        // Example: 3 versions and 5 instructions give 3 pages; 0 versions and 5 instructions give
        // 5.
        if(versions!=null&&versions.size()!=0){
            return versions.size();
        }else if(instructions!=null&&instructions.size()!=0){
            return instructions.size();
        }else {
            return 0;
        }
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is added to the container at index 0 further down.
        View itemView = inflater.inflate(R.layout.ce_pager_layout, null);

        RelativeLayout rootLyt = (RelativeLayout)itemView.findViewById(R.id.root);
        TextView featureTextView = (TextView) itemView.findViewById(R.id.featureTextView);

        TextView titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);
        ImageView imageIns = (ImageView) itemView.findViewById(R.id.imageIns);
        Button rateBtn = (Button)itemView.findViewById(R.id.rateBtn);
        // The cast needs the adapter's Context to be an Activity when the button is pressed.
        rateBtn.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ceManager.launchMarket();
                ((Activity)context).finish();
            }
        });
        if(versions!=null&&versions.size()!=0) {
            // Concatenating with "" turns the title into a String, so a null title shows as
            // "null".
            titleTextView.setText(""+versions.get(position).getTitle());
            featureTextView.setText(""+versions.get(position).getFeature());
            imageLayout.setVisibility(View.GONE);
            // backgroundColor has four entries; from the fifth page on they repeat.
            rootLyt.setBackgroundColor(CEManager.backgroundColor[position % CEManager.backgroundColor.length]);
        }else {
            imageLayout.setVisibility(View.VISIBLE);
            if (instructions!=null&&instructions.size()!=0){
                titleTextView.setText(""+instructions.get(position).getTitle());
                featureTextView.setText(""+instructions.get(position).getInstruction());
                imageIns.setImageResource(android.R.drawable.alert_light_frame);
                rootLyt.setBackgroundColor(CEManager.backgroundColor[position % CEManager.backgroundColor.length]);
            }
        }
        // Returning the view itself as the page key is what lets isViewFromObject compare with ==.
        container.addView(itemView,0);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of ce_pager_layout to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
    /**
     * Alpha is 254, and each colour channel is drawn uniformly from 0 to 255.
     */
    public int getNewRandomColor() {
        return Color.argb(254, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }
    /**
     * Java's remainder keeps the sign of the input, so -17 gives -7.
     */
    public int lastDigit(int bigNumber) {
        return bigNumber % 10;
    }
}
