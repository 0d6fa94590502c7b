/*
 * Removes packages by name. uninstall starts the system uninstall screen for each name through an
 * ACTION_DELETE intent on a package: URI, while uni calls PackageManager's hidden deletePackage by
 * reflection. The held Activity both launches the intents and supplies the PackageManager.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Uninstaller {

	Activity act;
	public Uninstaller(Activity act){
		this.act = act;
	}
	
	public void uninstall( String  pckgName){
		Uri packageURI = Uri.parse("package:" + pckgName);
		Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageURI);
		// Started for result with request code 1; e.g. com.example.app becomes the URI
		// package:com.example.app.
		act.startActivityForResult(uninstallIntent, 1);
	}
	public void uninstall( List<String>  pckgNames){
		// Opens one uninstall screen per name in list order without waiting for any to finish; an
		// empty list does nothing.
		for(String pckgName: pckgNames)
		uninstall(pckgName);
	}
	private void uni(String appn){
		
		PackageManager pm = act.getPackageManager();
		try {
			// must match the hidden void deletePackage (String packageName,
			// IPackageDeleteObserver observer, int flags)
		    Method mUninstall = pm.getClass().getMethod("deletePackage", 
		            new Class[] {String.class, IPackageDeleteObserver.class, int.class});;
		    
		    // The method is looked up on the runtime PackageManager class by the exact (String,
		    // IPackageDeleteObserver, int) signature. The observer ignores the result and the flag
		    // 1 is passed as given. The four caught reflective exceptions are printed and not
		    // rethrown.
		    mUninstall.invoke(pm, appn, new IPackageDeleteObserver.Stub() {
		        @Override
		        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
		        }},
		        1);
		} catch (NoSuchMethodException e) {
		    e.printStackTrace();
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		}

		
	}
	
}
