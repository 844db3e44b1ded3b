package org.apache.http.impl.client.cache.cookie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.annotation.GuardedBy;
import org.apache.http.annotation.ThreadSafe;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

/**
 * In-memory cookie store shared through a single instance. Cookies are kept in a TreeSet ordered
 * by CookieIdentityComparator, which treats cookies with the same name, domain and path as one.
 */
@ThreadSafe
public class PersistentCookieStore implements Serializable, CookieStore {

	private static final long serialVersionUID = -4475175494296202416L;

	private static PersistentCookieStore instance;

    @GuardedBy("this") private final TreeSet<Cookie> cookies;

    /**
     * Created lazily on first call and reused after that.
     */
    public static synchronized PersistentCookieStore getInstance() {
		
    	if (instance == null) {
    		instance = new PersistentCookieStore();
    	}
    	
    	return instance;
    }
    
    private PersistentCookieStore() {
    	
        cookies = new TreeSet<Cookie>(new CookieIdentityComparator());
    }
    
    /**
     * Adds an {@link Cookie HTTP cookie}, replacing any existing equivalent cookies.
     * If the given cookie has already expired it will not be added, but existing
     * values will still be removed.
     *
     * @param cookie the {@link Cookie cookie} to be added
     *
     * @see #addCookies(Cookie[])
     *
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
    	
        if (cookie != null) {
            // first remove any old cookie that is equivalent
            cookies.remove(cookie);
    		if (!cookie.isExpired(new Date())) {
                cookies.add(cookie);
            }
        }
    }

    
    /**
     * Adds an array of {@link Cookie HTTP cookies}. Cookies are added individually and
     * in the given array order. If any of the given cookies has already expired it will
     * not be added, but existing values will still be removed.
     *
     * @param cookies the {@link Cookie cookies} to be added
     *
     * @see #addCookie(Cookie)
     *
     */
    public synchronized void addCookies(Cookie[] cookies) {
       
    	// A null array is ignored. Null elements are skipped by addCookie.
    	if (cookies != null) {
            for (Cookie cooky : cookies) {
                this.addCookie(cooky);
            }
        }
    }
    

    /**
     * Returns a copy of the list of {@link Cookie cookies} that this HTTP
     * state currently contains.
     *
     * @return a list of {@link Cookie cookies}.
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        //create defensive copy so it won't be concurrently modified
        return new ArrayList<Cookie>(cookies);
    }    
    
    
    /**
     * Removes all of cookies in this HTTP state that have expired by
     * the specified {@link java.util.Date date}.
     * @return true if any cookies were purged.
     *
     * @see Cookie#isExpired(Date)
     */
    @Override
    public synchronized boolean clearExpired(final Date date) {
    	boolean removed = false;
        // A null date removes nothing and returns false.
        if (date == null) {
            return removed;
        }
        
      for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
            if (it.next().isExpired(date)) {
                // Removing through the iterator keeps the TreeSet iteration valid.
                it.remove();
                removed = true;
            }
        }
        
        return removed;
    }

    /**
     * Clears all cookies.
     */
    @Override
    public synchronized void clear() {
        cookies.clear();
    }
    
    @Override
    public synchronized String toString() {
        return cookies.toString();
    }

}
