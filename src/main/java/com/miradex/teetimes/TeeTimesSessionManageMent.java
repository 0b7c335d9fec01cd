/*
 * Persists user, login and session values in one private SharedPreferences file and reads them
 * back. Each setter writes one key through the shared editor and commits it at once, so the value
 * is saved before the call returns. The remove methods queue one or more deletions and then commit
 * them together. getUserDetail gathers the string keys into a map and fills unset keys with fixed
 * defaults, and getNumOfChecked does the same for the single integer key. Every instance opens the
 * same named file, so all instances read and write the same stored values.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class TeeTimesSessionManageMent {
	
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	Context context;
	/**
	 * Mode 0 is the value of Context.MODE_PRIVATE, so the file can be read only by this app.
	 */
	int PRIVATE_MODE=0;

	
	private static final String PREF_NAME="TeeTimesPref";
	
	public static final String DEVICE_ID = "dev_id";
	public static final String USER_ID = "id";
	public static final String USER_NAME = "name";
	public static final String EMAIL = "email";
	public static final String PASS = "pass";

	public static final String LOGINUSEREMAIL = "logemail";
	public static final String LOGINUSERPASS = "logpass";
	public static final String LOGINUSERNAME = "logname";
	public static final String LOGINUSERENSTR = "";
	public static final String LOGINUSERLEVEL = "loglev";
	public static final String LOGINUSERPARENTLIST = "logplist";
	public static final String COOKIEVALUE = "cookie";
	public static final String NUMBEROFCHECKEDCOURSE = "mun_checked";
	
	public static final String FINALSTRING = "strfinal";
	

	
public TeeTimesSessionManageMent(Context _context){
		
		
		this.context=_context;
		
		
		preference=context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is created here and reused by every setter and remover, and each commit
		// flushes whatever that editor has queued.
		editor=preference.edit();
		
	}

	
	public void setDeviceId(String dev_id){
		
		editor.putString(DEVICE_ID, dev_id);
		// commit() writes synchronously, so the calling thread waits until the file is saved.
		editor.commit();
		
	}
	
	
	
	
	
	public void setUserEmail(String email){
		
		editor.putString(EMAIL, email);
		editor.commit();
		
	}
	
	
	
	public void setUserPass(String pass){
		
		editor.putString(PASS, pass);
		editor.commit();
		
	}
	
	
	public void setUserName(String name){
		
		editor.putString(USER_NAME, name);
		editor.commit();
		
	}
	
	
	public void setLoginUserEmail(String l_email){
		
		editor.putString(LOGINUSEREMAIL, l_email);
		editor.commit();
		
	}
	public void setLoginUserPass(String l_pass){
		
		editor.putString(LOGINUSERPASS, l_pass);
		editor.commit();
		
	}
	public void setLoginUserName(String l_name){
		
		editor.putString(LOGINUSERNAME, l_name);
		editor.commit();
		
	}
	
	public void setLoginUserEnStr(String l_en_str){
		
		editor.putString(LOGINUSERENSTR, l_en_str);
		editor.commit();
		
	}
	
	
	public void setLoginUserLevel(String l_level){
		
		editor.putString(LOGINUSERLEVEL,l_level);
		editor.commit();
		
	}
	
	public void setLoginUserParentList(String l_parent){
		
		editor.putString(LOGINUSERPARENTLIST, l_parent);
		editor.commit();
		
	}
	
	public void setCookie(String cookie){
		
		
		editor.putString(COOKIEVALUE, cookie);
		editor.commit();
		
	}

    public void setNumofCheckedCouesr(int number){


        // Stored as an int, so it must be read back with getInt; reading this key with getString
        // would throw ClassCastException.
        editor.putInt(NUMBEROFCHECKEDCOURSE, number);
        editor.commit();

    }
	
	
	/**
	 * Unset keys come back as defaults rather than null: an unset USER_NAME yields "name", an
	 * unset DEVICE_ID yields "dev", and the login email and password yield empty strings.
	 */
	public HashMap<String,String> getUserDetail(){
		
		HashMap<String,String> idividualUser=new HashMap<String,String>();
		
		idividualUser.put(USER_NAME, preference.getString(USER_NAME, "name"));
		idividualUser.put(USER_ID, preference.getString(USER_ID, "id"));
		idividualUser.put(EMAIL, preference.getString(EMAIL, "email"));
		idividualUser.put(PASS, preference.getString(PASS, "pass"));
		idividualUser.put(DEVICE_ID, preference.getString(DEVICE_ID, "dev"));
		
		idividualUser.put(LOGINUSEREMAIL, preference.getString(LOGINUSEREMAIL, ""));
		idividualUser.put(LOGINUSERPASS, preference.getString(LOGINUSERPASS, ""));
		idividualUser.put(LOGINUSERNAME, preference.getString(LOGINUSERNAME, "logname"));
		idividualUser.put(LOGINUSERENSTR, preference.getString(LOGINUSERENSTR, ""));
		idividualUser.put(LOGINUSERLEVEL, preference.getString(LOGINUSERLEVEL, "loglev"));
		idividualUser.put(LOGINUSERPARENTLIST, preference.getString(LOGINUSERPARENTLIST, "logplist"));
		idividualUser.put(COOKIEVALUE, preference.getString(COOKIEVALUE, "cookie"));
		
		
		
		return idividualUser;
		
		
	}

    public HashMap<String,Integer> getNumOfChecked(){

        HashMap<String,Integer> numOfChecked=new HashMap<String,Integer>();

        // Returns 0 when the count was never set or was cleared by removeNumOfChecked.
        numOfChecked.put(NUMBEROFCHECKEDCOURSE,  preference.getInt(NUMBEROFCHECKEDCOURSE, 0));

        return numOfChecked;


    }
	
	
	public void removeEnStr(){
		
		editor.remove(LOGINUSERENSTR);
		editor.commit();
	}
	
	
	/**
	 * The login keys are removed together in one commit. The cookie, the checked count and the
	 * plain user keys such as EMAIL and DEVICE_ID are left in place.
	 */
	public void removeLoginUser(){
		
		editor.remove(LOGINUSEREMAIL);
		editor.remove(LOGINUSERPASS);
		editor.remove(LOGINUSERNAME);
		editor.remove(LOGINUSERENSTR);
		editor.remove(LOGINUSERLEVEL);
		editor.remove(LOGINUSERPARENTLIST);
		editor.commit();
		
	}
	
	
	public void removeCookie(){
		
		editor.remove(COOKIEVALUE);
		editor.commit();
	}



    public void removeNumOfChecked(){

        editor.remove(NUMBEROFCHECKEDCOURSE);
        editor.commit();
    }
	
	

	
	
}
