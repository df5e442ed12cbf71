/*
 * Builds a swipeable three-page introduction. Each page is inflated from one item layout and gets
 * one guide image. Only the last page shows a button, which opens WebActivity and closes this
 * screen. The pages are collected in order in list and handed to GuidePageAdapter for the
 * ViewPager.
 */
package com.belrevia.webstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

	private ViewPager viewpager;
	private int[] guideImages = new int[] { R.drawable.guide1,
			R.drawable.guide2,R.drawable.guide3 };
	private List<View> list = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}
	private void initView() {
		viewpager = findViewById(R.id.viewpager);
		
		for (int i = 0; i < guideImages.length; i++) {
			View view = View.inflate(this, R.layout.item_guide, null);
			ImageView image = view.findViewById(R.id.guideimg);
			Button button = view.findViewById(R.id.guidebtn);
			// Only the final index (2 for three images) shows the button; GONE on earlier pages
			// means the hidden button takes no layout space.
			if(i==guideImages.length-1){
				button.setVisibility(View.VISIBLE);
			}
			else{
				button.setVisibility(View.GONE);
			}
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					startActivity(intent);
					// Finishing takes the guide off the back stack, so Back from the web screen
					// does not return here.
					finish();
				}
			});
			image.setImageResource(guideImages[i]);
			//让图片的长度和宽度等比例放大
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			list.add(view);
		}
		GuidePageAdapter adapter = new GuidePageAdapter(list);
		viewpager.setAdapter(adapter);
	}

}
