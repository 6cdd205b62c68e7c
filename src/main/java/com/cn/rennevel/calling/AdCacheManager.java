/*
 * Manages ads whose list is stored as text in the "ad_info" preferences under "ad_message", with
 * their files cached in a local directory. loadAds parses that text. downloadAds fetches the
 * listed files that are missing. getTextAds and getSplashBitmap pick cached ads by display type
 * "1" or "2". When a listed file is missing on network type 1, the lookups clear "old_ad".
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cn.rennevel.R;

public class AdCacheManager {

	private Context context;
	/**
	 * Ends with "/" so that a file name can be appended directly.
	 */
	private String adDirectory;
	
	public AdCacheManager(Context context){
		this.context = context;
		// Uses external storage only when it is mounted. Otherwise the ads go under the app's
		// cache directory.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			adDirectory = Environment.getExternalStorageDirectory()+"/guolong/ad/";
		} else {
			// Load another directory, probably local memory
			adDirectory = context.getCacheDir().getPath() + "/guolong/ad/";
		}
	}
	
	/**
	 * Returns null when no ad text is stored. A stored text with only the header line gives an
	 * empty list.
	 */
	public List loadAds(){
		List ads = new ArrayList();
		SharedPreferences pref= context.getSharedPreferences("ad_info", Context.MODE_PRIVATE);
		String content = pref.getString("ad_message", null);
		
		if(content != null){
			// 第一行为列表头，其余每行一条广告，字段以 | 分隔
			String[] lines = content.split("\n");
			// Starts at 1 to skip the header. A line with fewer than seven |-fields throws
			// ArrayIndexOutOfBoundsException; an empty trailing remark is kept as "".
			for(int i = 1; i < lines.length; i++){
                AdInfo ad = new AdInfo();
                String[] infoStrings = lines[i].split("\\|", -1);
                ad.setAdId(infoStrings[0]);
                ad.setFileName(infoStrings[1]);
                // Regions are separated by "、", so "A、B" gives two regions.
                ad.setRegions(infoStrings[2].split("、"));
                ad.setTitle(infoStrings[3]);
                ad.setTargetUrl(infoStrings[4]);
                ad.setDisplayType(infoStrings[5]);
                ad.setRemark(infoStrings[6]);
                ads.add(ad);
			}
			return ads;
		}
		
		return null;
	}
	
	/**
	 * Each download goes to the server URL plus "guolong/ad/" plus the ad's file name.
	 */
	public void downloadAds() throws IOException{
		String serverUrl = context.getString(R.string.server_url);
		
		List ads = loadAds();
		for(int i = 0; i< ads.size(); i++){
			 // Checked before every ad. The loop stops at the first ad for which
			 // HttpClientHelper.isUpdateDue returns false.
			 if(new HttpClientHelper().isUpdateDue(context)){
				 String imageUrl = serverUrl +"guolong/ad/"+ ((AdInfo)ads.get(i)).getFileName();
				 downloadAd(imageUrl);
			 }else{
				 break;
			 }
		}
	}
	
	public void downloadAd(String imageUrl) throws IOException{
		// Keeps only the last path segment, so ".../guolong/ad/a.png" is saved as adDirectory +
		// "a.png".
		String localPath = adDirectory+imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		
		// An existing cached file is never downloaded again.
		if(!new File(localPath).exists()){
			new HttpClientHelper().downloadImage(imageUrl, localPath);
		}
	}
	
	/**
	 * Returns null instead of an empty list when no text ad is cached, and also when any exception
	 * is raised inside.
	 */
	public List getTextAds(){
		try {
			
			List textAdList = new ArrayList();
			List adlist = loadAds();
			
			for(int i = 0; i < adlist.size(); i++){
				boolean isText = ((AdInfo)adlist.get(i)).getDisplayType().trim().equals("1");
				boolean isExists = new File(adDirectory+((AdInfo)adlist.get(i)).getFileName()).exists();
				if(isText && isExists){
					textAdList.add(adlist.get(i));
				}
				
				// A missing file on network type 1 resets "old_ad" to "". Every missing ad does
				// this again.
				if(!isExists){
					if (HttpClientHelper.getNetworkType(context) == 1) {
						//Network: WIFI
						SharedPreferences pref= context.getSharedPreferences("ad_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("old_ad","");
						edit.commit();
					}
				}
			}
			
			if(textAdList.size() == 0){
				return null;
			}else{
				return textAdList;
			}
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	public Bitmap getSplashBitmap() {
		Bitmap bitmap = null;
		try {
			List adlist = loadAds();
			List imageAdList = new ArrayList();
			for(int i = 0; i < adlist.size(); i++){
				// The search stops at the first cached ad of type "2", so only one image is ever
				// chosen.
				boolean isImage = ((AdInfo)adlist.get(i)).getDisplayType().trim().equals("2");
				boolean isExists = new File(adDirectory+((AdInfo)adlist.get(i)).getFileName()).exists();
				if(isImage && isExists){
					imageAdList.add(adlist.get(i));
					break;
				}
				
				if(!isExists){
					if (HttpClientHelper.getNetworkType(context) == 1) {
						//Network: WIFI
						SharedPreferences pref= context.getSharedPreferences("ad_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("old_ad","");
						edit.commit();
						// After clearing "old_ad" on network type 1, no later ads are checked, so
						// a later cached image is not found on this call.
						break;
					}
				}
			}
			
			if (imageAdList.size() == 0)
				return null;
			else {
				// decodeFile returns null if the file cannot be decoded. That null is then
				// returned as is.
				bitmap = BitmapFactory.decodeFile(adDirectory+((AdInfo) imageAdList.get(0))
						.getFileName());
				return bitmap;
			}
		} catch (Exception e) {

		}
		return bitmap;
	}
}
