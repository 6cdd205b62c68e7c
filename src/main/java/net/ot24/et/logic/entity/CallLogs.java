package net.ot24.et.logic.entity;

import java.util.ArrayList;
import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * 最近通话记录 
 */
 
public class CallLogs {
	long contactId = 0;
		String phone = null;
		String name = null;
		ArrayList phoneList;
	 
	/**
	 * 获取联系人ID
	 * @return
	 */
		public long getContactID(){
			return contactId;
		}
		
	    /**
	     * 获取显示名称
	     * @return
	     */
		public String getName(){
			return name;
		}
		
		/**
	     * 获取最新一次通话的联系人内容
	     * @return
	     */
	    public String getPhone(){
	    	return phone;
	    }
		
		/**
		 * Never returns null. It creates and keeps an empty list on first use, so callers may add
		 * to the returned list directly.
		 */
		public ArrayList getPhoneList(){
			if(phoneList == null)
				phoneList = new ArrayList();
			return phoneList;
		}
		
		public void putPhone(CallItem phone){
			if(phoneList == null)
				phoneList = new ArrayList();
			phoneList.add(phone);
		}
		
		/**
	     * 设置显示名称
	     *
	     * @param name :显示名称
	     */
		public void setName(String name){
			this.name = name;
		}
		
		
		/**
	     * 设置最新一次通话的联系人内容
	     *
	     * @param phone :联系人内容
	     */
		public void setPhone(String phone){
			this.phone = phone;
		}
		
		/**
	     * 设置所有电话号码
	     *
	     * @param phoneList :所有电话号码
	     */
		public void setPhoneList(ArrayList phoneList){
			// Accepts null. The next getPhoneList or putPhone call then starts a fresh empty list.
			this.phoneList = phoneList;
		}
	
	/**
	 * One call, as the SDK keeps it in its own call log (ContactCache.insertDbCallLog).
	 */
	@Table(name = "CallItem")
	public static class CallItem {
		@Id(column = "id")
		private int id;
		/**
		 * One number, or the numbers of a meeting joined by commas.
		 */
		@Property(column = "phone")
		private String phone;
		/**
		 * A CallBaseService.CallLogType ordinal.
		 */
		@Property(column = "type")
		private int type;
		@Property(column = "name")
		private String name;
		@Property(column = "date")
		private Date date;
		/**
		 * Seconds.
		 */
		@Property(column = "duration")
		private int duration;

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}
}
