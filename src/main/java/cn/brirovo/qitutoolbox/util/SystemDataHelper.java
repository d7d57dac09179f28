/*
 * Reads the device's call log, SMS store and contacts into lists of Calls, Sms and ContactPeople,
 * and writes such records back through the content resolver. The static methods take a Context,
 * while loadContacts and fillPhoneNumbers use the resolver captured when an instance is built. The
 * cache methods fill three static lists that the matching insert methods check so that records
 * already on the device are skipped. A cache method must run before its insert method for that
 * check to happen; while a cache is null, insertCall and insertSms write every record. Each cache
 * call replaces its list rather than merging into it, and the lists are shared by all callers.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.brirovo.qitutoolbox.db.Calls;
import cn.brirovo.qitutoolbox.db.ContactPeople;
import cn.brirovo.qitutoolbox.db.Sms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SystemDataHelper extends ContextWrapper
{
  /**
   * Each cache is null until its cache method runs, and cachedContacts stays null if the contacts
   * query returns no rows.
   */
  private static List cachedCalls = null;
  private static List cachedSms = null;
  private static List cachedContacts = null;

  /**
   * Set once in the constructor and used only by the instance methods loadContacts and
   * fillPhoneNumbers.
   */
  private ContentResolver resolver = null;

  public SystemDataHelper(Context context) {
    super(context);

    this.resolver = getContentResolver();
  }
  
  public static Uri insertContact(Context context, ContactPeople contactPeople) {
	  Uri uri;
	  if(contactPeople == null){
		  ContentValues values = new ContentValues();
		  String contact_name = contactPeople.getDisplay_name() == null ? "" : contactPeople.getDisplay_name();
			 values.put(Contacts.PeopleColumns.NAME, contact_name);
			 uri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);
			 Uri phonesUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
			 values.clear();
			 values.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
			 String number = contactPeople.getPhonesNumber() == null ? "" : contactPeople.getPhonesNumber();
			 values.put("number", number);
			 context.getContentResolver().insert(phonesUri, values);
	  }else{
		  // A cached contact counts as the same when both number and name are equal and non-null,
		  // when both numbers are null and the names match, or when both names are null and the
		  // numbers match. For example, {"A", null} against cached {"A", null} matches under the
		  // second rule.
		  boolean exsit = false;
			 if(cachedContacts != null){
				 Iterator<ContactPeople> it = cachedContacts.iterator();
				 while (it.hasNext()) {
					ContactPeople ct = it.next();
					if((contactPeople.getPhonesNumber() != null && contactPeople.getPhonesNumber().equals(ct.getPhonesNumber()) 
							&& contactPeople.getDisplay_name() != null && contactPeople.getDisplay_name().equals(ct.getDisplay_name()))
							|| (contactPeople.getPhonesNumber() == null && ct.getPhonesNumber() == null && TextUtils.equals(contactPeople.getDisplay_name(), ct.getDisplay_name()))
							|| (contactPeople.getDisplay_name() == null && ct.getDisplay_name() == null && TextUtils.equals(contactPeople.getPhonesNumber(), ct.getPhonesNumber()))
							){
						exsit = true;
						break;
					 }else{
						continue;
					 }
				}	  
			 } 
			 // When a match is found, uri stays null, so callers get null for skipped contacts.
			 uri = null;
			 if(!exsit){	 
				 ContentValues values = new ContentValues();
				 String contact_name = contactPeople.getDisplay_name() == null ? "" : contactPeople.getDisplay_name();
					 values.put(Contacts.PeopleColumns.NAME, contact_name);
					 uri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);
					 // The phone row needs the new person's uri because its phones directory is
					 // appended to that uri. If the person insert returns null, no number is
					 // written.
					 if(uri != null){
						 Uri phonesUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
						 values.clear();
						 values.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
						 String number = contactPeople.getPhonesNumber() == null ? "" : contactPeople.getPhonesNumber();
						 values.put("number", number);
						 context.getContentResolver().insert(phonesUri, values);
					 }
			  }
	  }  return uri;
	 }

/**
 * Rows come back newest first and are read by position. The numeric getters follow the projection
 * order: 0 number, 1 cached name, 2 type, 3 date, 4 duration, 5 _ID, 6 new. Any exception ends the
 * read and returns the calls collected so far, so the result is never null.
 */
public static List getCallLog(Context context){
	 java.util.List<Calls> calls = new java.util.ArrayList<Calls>();
		try{
			Uri targetUri = CallLog.Calls.CONTENT_URI;
			Cursor cr = context.getContentResolver().query(targetUri,
					   new String[] { 
						CallLog.Calls.NUMBER, 
						CallLog.Calls.CACHED_NAME, 
						CallLog.Calls.TYPE,
						CallLog.Calls.DATE,
						CallLog.Calls.DURATION,
						CallLog.Calls._ID,
						CallLog.Calls.NEW}, null, null,"date DESC");
			
			if (cr != null) {
				for (int i = 0; i < cr.getCount(); i++) {
					
					Calls call = new Calls();
					cr.moveToPosition(i);
				
					call.setId(cr.getInt(5));
					call.setNumber(cr.getString(0));
					call.setDate(cr.getLong(3));
					call.setDuration(cr.getLong(4));
					call.setName(cr.getString(1));
					System.out.println("call.getName():"+call.getName());
					call.setType(cr.getInt(2));
					call.setC_new(cr.getInt(6));				
					calls.add(call);
				}
				cr.close();
			}
		}catch (Exception e) {
			}
		return calls;
	 }
	 public static void insertCall(Context context, Calls call) {
		// A call counts as a duplicate when any cached call has the same date in milliseconds,
		// whatever its number. For example, a cached call at 1000 blocks a new call at 1000 from
		// another number.
		if(cachedCalls != null){
			//判断通话记录是否重复
			boolean exsit=false;
			Iterator<Calls> it = cachedCalls.iterator();
			while (it.hasNext()) {
				Calls currentCall = it.next();
				if(call.getDate().longValue() == currentCall.getDate().longValue()){
					exsit=true;
					break;
				}else{
					continue;
				}
			}
			if(!exsit){
				// Null number and name are written as empty strings, and the numeric fields are
				// taken as they are.
				ContentValues values = new ContentValues();
				
				String number = call.getNumber() == null ? "" : call.getNumber() ;
				values.put(CallLog.Calls.NUMBER, number);
				values.put(CallLog.Calls.DATE, call.getDate());
				values.put(CallLog.Calls.DURATION, call.getDuration());
				values.put(CallLog.Calls.TYPE, call.getType());
				values.put(CallLog.Calls.NEW, call.getC_new());
				String name = call.getName() == null ? "" : call.getName() ;
				values.put(CallLog.Calls.CACHED_NAME, name);	
				context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
				}
		}else{
			// Without a cache there is nothing to compare against, so the call is always inserted.
			ContentValues values = new ContentValues();
			String number = call.getNumber() == null ? "" : call.getNumber() ;
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.DATE, call.getDate());
			values.put(CallLog.Calls.DURATION, call.getDuration());
			values.put(CallLog.Calls.TYPE, call.getType());
			values.put(CallLog.Calls.NEW, call.getC_new());
			String name = call.getName() == null ? "" : call.getName() ;
			values.put(CallLog.Calls.CACHED_NAME, name);	
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);	
		}		
}
public static void insertSms(Context context, Sms sms) {
	System.out.println(sms.getPerson()+","+sms.getAddress()+"========================");
	// Duplicates are found only by an equal date, in the same way as in insertCall.
	if(cachedSms != null){
		//判断短信是否重复
		boolean exsit=false;
		Iterator<Sms> it = cachedSms.iterator();
		while (it.hasNext()) {
			Sms currentSms = it.next();
			if(sms.getDate().longValue() == currentSms.getDate().longValue()){
				exsit=true;
				break;
			}else{
				continue;
			}
		}
		if(!exsit){
			// Null text fields become empty strings before insertion, and read, protocol, status,
			// date and type are put as they are.
			ContentValues values = new ContentValues();
			String person = sms.getPerson() == null ? "" : sms.getPerson() ;
			values.put("person", person);
			String address = sms.getAddress() == null ? "" : sms.getAddress() ;
			values.put("address", address);
			String body = sms.getBody() == null ? "" : sms.getBody();
			values.put("body", body);
			String service_center = sms.getService_center() == null ? "" : sms.getService_center();
			values.put("service_center", service_center);
			values.put("read", sms.getRead());
			values.put("protocol", sms.getProtocol());
			values.put("status", sms.getStatus());
			values.put("date", sms.getDate());
			values.put("type", sms.getType());
			Uri uri = Uri.parse("content://sms/");
			context.getContentResolver().insert(uri, values);	
			}
	}else{
		// With no SMS cache, every message is inserted.
		ContentValues values = new ContentValues();
		String person = sms.getPerson() == null ? "" : sms.getPerson() ;
		values.put("person", person);
		String address = sms.getAddress() == null ? "" : sms.getAddress() ;
		values.put("address", address);
		String body = sms.getBody() == null ? "" : sms.getBody();
		values.put("body", body);
		String service_center = sms.getService_center() == null ? "" : sms.getService_center();
		values.put("service_center", service_center);
		values.put("read", sms.getRead());
		values.put("protocol", sms.getProtocol());
		values.put("status", sms.getStatus());
		values.put("date", sms.getDate());
		values.put("type", sms.getType());
		Uri uri = Uri.parse("content://sms/");
		context.getContentResolver().insert(uri, values);	
		}
}
/**
 * For each phone data row, the number goes to the first contact in the list whose id matches and
 * whose number is still empty. A contact with several numbers therefore keeps the first row the
 * query returns. Every contact needs a non-null id and number beforehand, as loadContacts sets
 * them.
 */
private void fillPhoneNumbers(List<ContactPeople> contactPeoples) {
    Cursor c = this.resolver.query(
      ContactsContract.Data.CONTENT_URI, new String[] { "contact_id", 
      "data1" }, "mimetype='vnd.android.cursor.item/phone_v2'", null, null);
    while (c.moveToNext()) {
      String contactId = c.getString(c.getColumnIndex("contact_id"));
      
      String phoneNumber = c.getString(c
        .getColumnIndex("data1"));
      for (ContactPeople contact : contactPeoples) {
        if ((contact.getPhonesNumber().length() == 0) && (contact.getId().equals(contactId))) {
          phoneNumber = c.getString(c.getColumnIndex("data1"));
          // A null data1 value is stored as an empty string, which leaves the contact open to a
          // later row for the same id.
          contact.setPhonesNumber(phoneNumber == null ? "" : phoneNumber);
          break;
        }
      }
    }

    c.close();
  }

/**
 * Returns messages newest first, or null when the query yields no cursor or no rows, or when an
 * SQLiteException is thrown.
 */
public static java.util.List getSmsList(Context c)
{
  java.util.List soList = null;
  try {
    Uri smsUri = Uri.parse("content://sms/");
    ContentResolver cr = c.getContentResolver();

    String[] projection = { "_id", 
      "address", 
      "person", 
      "body", 
      "date", 
      "type", 
      "thread_id", 
      "protocol", 
      "read", 
      "status", 
      "service_center" };

    Cursor cur = cr.query(smsUri, projection, null, null, "date desc");
    // soList is created only after moveToFirst succeeds, so an empty store gives null rather than
    // an empty list.
    if ((cur != null) && (cur.moveToFirst())) {
        soList = new java.util.ArrayList();
		int index_id = 0;
		int index_Address = 0;
		int index_Person = 0;
		int index_Body = 0;
		int index_Date = 0;
		int index_Type = 0;
		int index_Thread_id = 0;
		int index_protocol = 0;
		int index_read = 0;
		int index_status = 0;
		int index_service_center = 0;
	    do{
	    	Sms so = new Sms();
	    	
			index_id = cur.getColumnIndex("_id");
			so.setId(cur.getInt(index_id));
			
			index_Person = cur.getColumnIndex("person");
			so.setPerson(cur.getString(index_Person));
			
			index_Address = cur.getColumnIndex("address");
			so.setAddress(cur.getString(index_Address));
			
			index_Body = cur.getColumnIndex("body");
			so.setBody(cur.getString(index_Body));
			
			index_service_center = cur.getColumnIndex("service_center");
			so.setService_center(cur.getString(index_service_center));
			
			index_read = cur.getColumnIndex("read");
			so.setRead(cur.getInt(index_read));
			
			index_protocol = cur.getColumnIndex("protocol");
			so.setProtocol(cur.getInt(index_protocol));
			
			index_Thread_id = cur.getColumnIndex("thread_id");
			so.setThread_id(cur.getInt(index_Thread_id));
			
			index_status = cur.getColumnIndex("status");
			so.setStatus(cur.getInt(index_status));
			
			index_Date = cur.getColumnIndex("date");
			// The date column is read as a string and parsed to a long in milliseconds.
			so.setDate(Long.parseLong(cur.getString(index_Date)));
			
			index_Type = cur.getColumnIndex("type");
			so.setType(cur.getInt(index_Type));
			
			soList.add(so);
    	}while(cur.moveToNext());
    }
    if (cur != null)
      cur.close();
  } catch (SQLiteException ex) {
    return null;
  }

  return soList;
}
	 
	 /**
	  * getCallLog never returns null, so after this call insertCall always runs its duplicate
	  * check.
	  */
	 public static void cacheCallLog(Context context) {
		 cachedCalls =  getCallLog(context);
	 }
	 
 /**
  * getSmsList may return null, and insertSms then goes back to inserting every message.
  */
 public static void cacheSmsList(Context context)
 {
   cachedSms = getSmsList(context);
 }

 /**
  * Builds one ContactPeople per phone row, so a contact with two numbers appears twice under the
  * same name, and no ids are set. Contacts whose HAS_PHONE_NUMBER is zero are left out.
  */
 @SuppressWarnings("deprecation")
public static void cacheContacts(Context context) {
	 ContentResolver cr = context.getContentResolver(); //取得电话本中开始一项的光标
	List<ContactPeople> result = null;
	List<ContactPeople> list=new ArrayList<ContactPeople>();
	 Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,null,null,null,"display_name COLLATE LOCALIZED ASC"); 
	 if (cursor!= null && cursor.moveToFirst()) { 
		 int index_Id = cursor
			        .getColumnIndex(ContactsContract.Contacts._ID);
			    int index_displayName = cursor
			        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		      do { 
		    	  
		    String contactId = cursor.getString(index_Id);
		    //取得联系人名字
	        String name = cursor.getString(index_displayName);
	        int phoneCount = cursor.getInt(cursor
	            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	        //取得电话号码
	        if (phoneCount > 0) {   
	           // Each contact with a phone number runs a separate query on the Phone table,
	           // filtered by its id.
	           Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null); 
	        if(phones != null && phones.moveToFirst()){
	          do{ 
	        	  ContactPeople contactPeople=new ContactPeople();
	            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	           
	          contactPeople.setDisplay_name(name);
	            contactPeople.setPhonesNumber(phoneNumber);
	            list.add(contactPeople);
	        }while (phones.moveToNext());
	           }
	        if (phones != null)
	          phones.close();
	       } 
	      }while(cursor.moveToNext()); 
	      // result is assigned only after the contacts cursor had a first row, so otherwise
	      // cachedContacts becomes null.
	      result = list;
	     } 
	    if (cursor != null)
	      cursor.close();
	    cachedContacts=result;
	   }
  /**
   * Lists contacts in sort-key order that have has_phone_number equal to "1" and a non-null
   * display name. Each contact gets its id and an empty number, and fillPhoneNumbers then fills
   * those numbers in place.
   */
  public final java.util.List loadContacts()
  {
    java.util.List contactPeoples = new java.util.ArrayList();

    Cursor cursor = this.resolver.query(
      ContactsContract.Contacts.CONTENT_URI, new String[] { "_id", 
      "display_name", "has_phone_number", "sort_key" }, null, null, 
      "sort_key COLLATE LOCALIZED asc");

    while (cursor.moveToNext())
    {
      String hasPhone = cursor.getString(cursor.getColumnIndex("has_phone_number"));

      if (hasPhone.equals("1")) {
        String contactName = cursor.getString(cursor
          .getColumnIndex("display_name"));

        if (contactName == null)
          continue;
        String contactId = cursor.getString(cursor.getColumnIndex("_id"));
        String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
        String hasPhoneNumber = cursor.getString(cursor
          .getColumnIndex("has_phone_number"));
        ContactPeople contact = new ContactPeople();
        contact.setDisplay_name(contactName);

        // The empty string marks the contact as still needing a number, and fillPhoneNumbers
        // relies on it both as that flag and to avoid a null length check.
        contact.setPhonesNumber("");
        contact.setId(contactId);
        contactPeoples.add(contact);
      }

    }

    cursor.close();

    fillPhoneNumbers(contactPeoples);

    return contactPeoples;
  }
}
