/*
 * Splash entry point. It enables the push agent and syncs feedback first. If the launching intent
 * carries a tel: URI, it turns on debug mode and hands the number to DialInputHandler. With no
 * URI, it shows a splash bitmap from AdCacheManager, or the bundled splash drawable as a fallback,
 * scaled to fit the screen. A URI that is not tel: leaves the splash unset. In every case,
 * onResume posts WelcomeRedirectTask 300 ms later.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.AdCacheManager;
import com.cn.rennevel.calling.DialInputHandler;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

public class WelcomeActivity extends Activity {

	private ImageView imageView;
	Handler handler = new Handler();
	/**
	 * Built with this activity at construction and posted from onResume.
	 */
	Runnable delayTask = new WelcomeRedirectTask(WelcomeActivity.this);
    @Override
    protected void onStart() {
    	super.onStart();
    	MyApplication.getInstance().addActivity(WelcomeActivity.this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome);
		/* 友盟消息 */
		PushAgent.getInstance(this).enable();
		new FeedbackAgent(this).sync();
		//处理输入拨号 调试模式
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			// Literal %20 sequences are stripped before splitting, so tel:12%2034 becomes
			// tel:1234.
			String cmdText = uri.toString().trim().replace("%20", "").trim();
			
			String[] parts = cmdText.split(":");
			// Only a string with exactly one colon and the tel scheme qualifies. For example,
			// tel:1:2 splits into three parts and is ignored.
			if(parts.length == 2 && parts[0].equals("tel")){
				MyApplication.getInstance().setDebugMode(true);
				
				// 处理拨号
				DialInputHandler dialInputHandler = new DialInputHandler(WelcomeActivity.this);
				String dialNumber = parts[1];
				dialInputHandler.handleDialCode(dialNumber);
			}
		}else{
			/* 广告图 */
			this.imageView = (ImageView)this.findViewById(R.id.splash);
			//load from cache
			AdCacheManager cacheManager = new AdCacheManager(WelcomeActivity.this);
			Bitmap bmpCache = null;
			try{
				// If the cache throws, a long toast is shown and bmpCache stays null, so the
				// bundled splash is used below.
				bmpCache = cacheManager.getSplashBitmap();
			}catch(Exception e){
				Toast.makeText(WelcomeActivity.this,"程序未正常启动……",Toast.LENGTH_LONG).show();
			}
			
			Bitmap bmp = null;
			if(bmpCache == null){
				bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash);
			}else{
				bmp = bmpCache;
			}
			//get window width/height
	        DisplayMetrics dm = new DisplayMetrics();   
	        ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);   
	        int screenHeight = dm.heightPixels;   
	        int screenWidth = dm.widthPixels;  
	        //set image
	        int w = 0;
	        int h = 0;
	        w = bmp.getWidth();
	        h = bmp.getHeight();
	        boolean fitHeight = false;
	        // Fits height when the bitmap is narrower in proportion than the screen (width/height
	        // compared by cross-multiplying), so neither side exceeds the screen.
	        if(screenHeight > screenWidth){
	        	//portrait orientation
	        	fitHeight = (screenWidth * h > w * screenHeight);
	        }else{
	        	//landscape orientation
	        	fitHeight = (screenWidth * h > w * screenHeight);
	        }
	        // For a 1080x1920 screen and a 720x1600 bitmap, 1080*1600 = 1728000 > 720*1920 =
	        // 1382400, so height fits: w = 720*1920/1600 = 864 and h = 1920. For a 1080x1440
	        // bitmap, 1555200 is not greater than 2073600, so width fits: h = 1440 and w = 1080.
	        // Multiplying before dividing keeps integer precision.
	        if(fitHeight){
	        	//fit height
				w = w * screenHeight/h;
				h = screenHeight;
	        }else{
	        	//fit width
				h = h * screenWidth/w;
				w = screenWidth;
	        }
	
			imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setImageBitmap(bmp);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posted here only: onResume runs right after onCreate, with or without a tel: URI.
		handler.postDelayed(delayTask, 300);
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.finish();
    }
}
