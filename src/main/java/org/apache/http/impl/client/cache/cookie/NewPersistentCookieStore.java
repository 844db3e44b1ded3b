/*
 * Keeps HTTP cookies in a ConcurrentHashMap and mirrors them into a private SharedPreferences file
 * so they survive restarts. Each cookie is keyed by MCareCookie.getComplexName. The file holds one
 * hex-encoded, Java-serialized SerializableCookie per key under "cookie_" plus the key, and a
 * comma-joined list of all keys under "names". The constructor rebuilds the map from that list and
 * then purges expired cookies. The methods that change cookies update the map, queue the matching
 * preference edits and apply them with one commit.
 */
package org.apache.http.impl.client.cache.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import unnamed.Logger;

public class NewPersistentCookieStore implements CookieStore {

	// Preference file and key names
	private static final String  COOKIE_PREFS = "CookiePrefsFile";
	private static final String  COOKIE_NAME_STORE = "names";
	private static final String  COOKIE_NAME_PREFIX = "cookie_";	
	
	private static final String  TAG = "NewPersistentCookieStore";
		
	/**
	 * ConcurrentHashMap iterators are weakly consistent, so clearExpired and clear(domain) can
	 * remove entries while looping without a ConcurrentModificationException.
	 */
	private final ConcurrentHashMap<String, Cookie> cookies;
	private final SharedPreferences cookiePrefs;  // Cookie persistence
	
	public NewPersistentCookieStore(Context context) {
		
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app.
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, 0);
        cookies = new ConcurrentHashMap<String, Cookie>();

        // Null when nothing has been saved yet; the map then stays empty and no purge runs.
        String storeNames = cookiePrefs.getString(COOKIE_NAME_STORE, null);
        if(storeNames != null) { 
        	String[] cookieNames = TextUtils.split(storeNames, ",");
        	Cookie cookie;
        	for(String name : cookieNames) { 
        		// A name whose entry is missing or fails to decode is skipped, so only that one
        		// cookie is lost.
        		String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
        		if (encodedCookie != null) {
        			cookie = decodeCookie(encodedCookie);
        			if(cookie != null) {
        				
        				MCareCookie mcareCookie = new MCareCookie(cookie);
        				
        				// The key is recomputed from the decoded cookie, not taken from the stored
        				// name.
        				cookies.put(mcareCookie.getComplexName(), cookie);
        			}
        		}                		
            }  

            // Drops cookies that expired while the store was not loaded, and rewrites the name
            // list if any were dropped.
            clearExpired(new Date());
        }
	}
		
	@Override
	public void addCookie(Cookie cookie) {
	
		Logger.log(TAG, "LOG_COOKIES", "START addCookie(): " + cookie);
		
		MCareCookie mcareCookie = new MCareCookie(cookie);
		
		// Save cookie into local store, or remove if expired
		if(!cookie.isExpired(new Date())) {
			
			// A cookie with the same name, domain, path and secure flag replaces the earlier entry.
			cookies.put(mcareCookie.getComplexName(), cookie);
			
		} else {
			cookies.remove(mcareCookie.getComplexName());
		}

		// Save cookie into persistent store
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
		// The whole key list is rewritten on every add, so once committed it matches the map.
		prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		// This entry is written even for an expired cookie that was just removed from the map;
		// because its key is not in "names", the constructor will not load it.
		prefsWriter.putString(COOKIE_NAME_PREFIX + mcareCookie.getComplexName(), encodeCookie(new SerializableCookie(cookie)));
		prefsWriter.commit();		
		
	
	}
	
	/**
	 * Each byte becomes two uppercase hex digits; e.g. {10, -1}: 10 is below 16 so it gets a
	 * leading '0' and becomes "0A"; -1 masked with 0xff is 255, which becomes "FF"; the result is
	 * "0AFF".
	 */
	protected String byteArrayToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }
	
	@Override
	public void clear() {
		Logger.log(TAG, "LOG_COOKIES", "clear()");
		
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
		// Each entry is queued for removal before the map is emptied, because the keys are read
		// from the map.
		for(String name : cookies.keySet()) {
			prefsWriter.remove(COOKIE_NAME_PREFIX + name);
		}
		cookies.clear();
		prefsWriter.remove(COOKIE_NAME_STORE);
		prefsWriter.commit();
	}
	
	/**
	 * Matches the domain with String.equals, so "example.com" does not match ".example.com"; the
	 * name list is then rebuilt from the keys that remain.
	 */
	public void clear(String domain) {
		
		Logger.log(TAG, "LOG_COOKIES", "clear(" + domain + ")");
		
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
		for(String name : cookies.keySet()) {
			
			String key = name;
			Cookie value = cookies.get(name);
			
			if (value.getDomain().equals(domain)) {
				cookies.remove(key);
				prefsWriter.remove(COOKIE_NAME_PREFIX + name);				
			}
		}
		prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		prefsWriter.commit();
	}
	
	@Override
	public boolean clearExpired(Date date) {
		
		boolean clearedAny = false;
        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        for(Map.Entry<String, Cookie> entry : cookies.entrySet()) {
        	String key = entry.getKey();
	        
            if (entry.getValue().isExpired(date)) {
            	cookies.remove(key);
            	prefsWriter.remove(COOKIE_NAME_PREFIX + key);
            	clearedAny = true;
            }
        }

        // Update the stored list of cookie names
        if (clearedAny) {
        	prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
        }
        prefsWriter.commit();
 
        return clearedAny;
	}
	
	/**
	 * Reverses encodeCookie: hex to bytes, Java deserialization, then getCookie on the
	 * SerializableCookie; any failure, including a stored object of another type, prints the stack
	 * trace and yields null.
	 */
	protected Cookie decodeCookie(String cookieStr) {
		
        byte[] bytes = hexStringToByteArray(cookieStr);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        
        Cookie cookie = null;
        try {
        
	        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

	        cookie = ((SerializableCookie)objectInputStream.readObject()).getCookie();
        
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cookie;
    }
	
	
	/**
	 * Serializes the wrapper with ObjectOutputStream and hex-encodes the bytes; if an exception is
	 * thrown, the result stays null.
	 */
	protected String encodeCookie(SerializableCookie cookie) {
        
		String result = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
			
        	ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
			
			result = byteArrayToHexString(os.toByteArray());
			
        } catch (Exception e) {
        }
        
        return result;
    }
	
	 /**
     * Use this method to list all of the cookies currently being managed by the store.
     * @return		All of the cookies in a given store
     */
	@Override
	public List<Cookie> getCookies() {
		
		Logger.log(TAG, "LOG_COOKIES", "getCookies()");
		
		// Returns a snapshot in the map's iteration order, so callers may change the list without
		// affecting the store.
		return new ArrayList<Cookie>(cookies.values());
	}

	/**
	 * Expects an even number of hex digits, as byteArrayToHexString produces; e.g. "0AFF": 0<<4 +
	 * 10 = 10, then 15<<4 + 15 = 255, which cast to byte is -1.
	 */
	protected byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
}
