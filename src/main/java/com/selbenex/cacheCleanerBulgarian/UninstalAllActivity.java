/*
 * Lists installed apps with icon, version, cache size and install date, filters them by name,
 * re-sorts them, and can clear application cache and report the space freed. A ListLoaderTask
 * hides the list behind a progress dialog. It optionally calls deleteApplicationCache, then fills
 * allContents through Applications.getInstalledApps, which is handed the task. allContents holds
 * every loaded app, and contents is the filtered, sorted list that ListAdapter reads; search
 * always rebuilds contents from allContents. After each load the memory graph is redrawn, and
 * after a clean the free storage is compared with the static availableMemory baseline.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeroneframework.advertisement.Advertisement;
import com.zeroneframework.myapps.MyAppsNotification;
import com.zeroneframework.share.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UninstalAllActivity extends Activity {
	
	
    String[] itemsOnLogOut;
    String[] itemsOnLogIn;
    String[] itemsShort;
    /**
     * Both are static, so they belong to the process rather than to one activity instance.
     * onCreate replaces ms each time, while lastSearchedText keeps the previous query for the
     * case-insensitive comparison in afterTextChanged.
     */
    static MemoryStatus ms =null;
	static String lastSearchedText="";
    ListView listView ;
    private ListLoaderTask listTask = null;
	public ListAdapter adapter ;
	/**
	 * allContents keeps every loaded app in load order. contents is what the adapter shows and is
	 * rebuilt from allContents by search, so any sort applied to it is lost on the next search.
	 */
	private List<AppInfo> allContents;
	private List<AppInfo> contents;
	private int totalResults = 0;
	Activity act = this;
	Applications apps;
	Uninstaller unstl;
	AnaliticsTool anlt;
	Share share;
	Advertisement adv;
	/**
	 * Free internal storage measured at creation or at the last clean. getMemoryInfo compares the
	 * current reading with it to report freed space; zero means there is no baseline.
	 */
	static long availableMemory ;
	boolean checkedAll = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Listview Objesini al
        adapter=new ListAdapter();
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The adapter converts the clicked position to a section and row before its own
        // onItemClick runs.
        listView.setOnItemClickListener(adapter); 
        apps = new Applications(act);
        unstl = new Uninstaller(act);
        adv = new Advertisement(act, (LinearLayout) findViewById(R.id.linearLayout_advertisement),
        		R.string.addmobAppCode, R.string.addmobAppCode);
        adv.setAdvBanner();
       
        setButtons();
        share = new Share(act, R.string.select, R.string.app_name,R.string.pleasewait,
        		R.string.feedBackMail,R.string.description,R.drawable.close,
        		R.drawable.facebook_logout_button, R.drawable.facebook_login_button,R.string.close  );
        listView.setTextFilterEnabled(true);
        anlt = new AnaliticsTool(act);
        anlt.startSession();
        listView.setFastScrollEnabled(true);
        
        // MemoryStatus receives the cache, free and used memory labels and their containers;
        // getMemoryInfo later feeds it the total cache size.
        ms = new MemoryStatus((TextView)findViewById(R.id.textView_cacheMemory),
        		(TextView)findViewById(R.id.TextView_freeMemory),
        		(TextView)findViewById(R.id.textView_usedMemory),
        		(LinearLayout)findViewById(R.id.linearLayout5),
        		(RelativeLayout)findViewById(R.id.RelativeLayoutMemory),
        		(LinearLayout)findViewById(R.id.linearLayout_cache), act);

        
        // The package name is derived from the R class name, e.g.
        // com.selbenex.cacheCleanerBulgarian.R becomes com.selbenex.cacheCleanerBulgarian.
        MyAppsNotification myapps = new MyAppsNotification(act, R.drawable.icon,
        		R.class.getName().replace(".R",""), "eng");

        myapps.showAll();
        availableMemory = MemoryStatus.getAvailableInternalMemorySize();
    }
    /**
     * Keeps apps whose name contains the text, ignoring case: "ma" keeps both "Maps" and "Gmail".
     * Null or empty text copies every app, apps with no name are dropped only when filtering, and
     * nothing happens until allContents exists. Callers that pass notify false must call
     * notifyDataSetChanged themselves, because only that call refreshes SectionListAdapter's
     * cached row count.
     */
    private void search(String text, boolean notify){
    	if(allContents!=null){
    		contents = new ArrayList<AppInfo>();
    		if(text!=null && text.length()>0){
    			contents = new ArrayList<AppInfo>();
    			for(AppInfo app: allContents){
    				if(app.getAppname()!=null && app.getAppname().toLowerCase().indexOf(text.toLowerCase())>-1){
    					contents.add(app);
    				}
    			}
    			
    		}else{
    			contents.addAll(allContents);
    		}
    		if(notify)
    			adapter.notifyDataSetChanged();
    		
    	}
    }
    private void setButtons(){
    	Button btn_uninstallerBig = (Button) findViewById(R.id.btn_uninstallerBig);
    	btn_uninstallerBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads with cleanCache set: the task deletes application cache first, and once
				// loading finishes the space freed is reported.
				startLoader(true, true);
			}
		});
    	final TextView editText_search = (TextView) findViewById(R.id.editTextSearch);
    	editText_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filters again only when the text differs from the last query ignoring case, so
				// changing just the case of a letter keeps the current list.
				if(lastSearchedText!=null && editText_search.getText()!=null
						&& !lastSearchedText.equalsIgnoreCase(editText_search.getText().toString())){
					lastSearchedText = editText_search.getText().toString();
					search(lastSearchedText,true);
				}
			}
		});
    	Button btn_aramatextsil= (Button) findViewById(R.id.btn_aramatextsil);
    	btn_aramatextsil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field fires afterTextChanged, which restores the full list if a
				// query was active.
				editText_search.setText("");
				
			}
		});
		
    	
    }
   
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_application, menu);
		return true;
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

    	
		// Reload keeps caches and only rereads the app list, share and feedback go to the Share
		// helper, and unhandled ids fall back to the default result.
		boolean b=true;
		super.onOptionsItemSelected(item);

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_sort:
			showSortMenu();
			break;
		
		case R.id.menu_settings:
			showSettingsMenu();
			break;
		case R.id.menu_feedBack:
			share.feedBack();
			break;
		case R.id.menu_reload:
			startLoader(false, true);
		    b =true;
		    
		    
		    break;
			
		case R.id.menu_share :
			share.show();
		     b =true;
		     break;
		default:
			b = super.onOptionsItemSelected(item);
		}

		return b;
	}

	private void showSettingsMenu(){
		Intent prefsActivity = new Intent(act,SettingsActivity.class);
        startActivity(prefsActivity);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		anlt.startSession();
	}
    @Override  
    public boolean onPrepareOptionsMenu(Menu menu) {  
        super.onPrepareOptionsMenu(menu);
        return true;  
    }
    /**
     * Holds the four child views of a row and is stored as the row view's tag, so recycled rows
     * skip findViewById.
     */
    public  class ViewHolder{
    	ImageView imageView_appicon;
    	TextView textView_appname;
    	TextView textView_size;
    	TextView textView_instalitionDate;
    }
    /**
     * The task is handed to getInstalledApps, which gives it access to progress(int); the returned
     * list replaces allContents.
     */
    private void getData(ListLoaderTask lt){
    			allContents = apps.getInstalledApps(false, false,lt, true);
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Loads only once per instance: startLoader sets contents, so later onStart calls, such as
    	// after returning from another screen, keep the current list.
    	if(contents==null)
    	startLoader(false,true);
    }
    
    
    private void startLoader(boolean cleanCache, boolean drawMemory){
	   
		// contents is emptied before the task starts. Each call builds a new task because an
		// AsyncTask can be executed only once.
		contents = new ArrayList<AppInfo>();
		listTask = new ListLoaderTask(cleanCache,drawMemory);
		listTask.execute();
			
	}
    /**
     * Appends one app, redraws the cache-size graph, applies the current query again and re-sorts
     * contents with the byCacheSizeAsc comparer. notifyDataSetChanged is the call that resets the
     * adapter's cached row count and position map before the list redraws.
     */
    public void AddData(AppInfo res){
    	if(allContents ==null)
    		allContents = new ArrayList<AppInfo>();
    	allContents.add(res);
    	
    	getMemoryInfo(false, true);
    	totalResults = contents.size();
    	search(lastSearchedText, false);
    	Collections.sort(contents, new Comparer(SortType.byCacheSizeAsc));
    	adapter.notifyDataSetInvalidated();
    	adapter.notifyDataSetChanged();
		listView.invalidateViews();
    	listView.invalidate();
    	
    }
  
    /**
     * With drawMemory set, the summed cache size goes to the graph. With cleanCache set, free
     * storage is compared with the baseline: a baseline of 500 MB and a reading of 620 MB gives a
     * toast saying 120 MB was freed, while a zero baseline or no gain shows nothing. The new
     * reading then becomes the baseline. Any exception, including a null allContents in
     * getTotalCacheSize, ends the method silently.
     */
    private void getMemoryInfo(boolean cleanCache, boolean drawMemory){
    	try {
    		boolean hadMemory = true;
   		 if(drawMemory)
   		 {
   			 ms.setMemoryInfoToGrap(getTotalCacheSize());
   		 }
   		 if(cleanCache)
   		 {
   			 
   			 if(availableMemory==0)
   				 hadMemory = false;
   			 long aMemory = MemoryStatus.getAvailableInternalMemorySize();
   			if(hadMemory)
   			{
   				long freed = aMemory-availableMemory;
   				if(freed>0){
   				 	Toast.makeText(act,
   				 			MemoryStatus.formatSize(freed)+" "+ act.getString(R.string.memoryFreed), 
   						 	Toast.LENGTH_LONG).show();
   				}
   			}
   			 availableMemory = aMemory;
   		 }
   		
		} catch (Exception e) {

		}
		
    }

    /**
     * Sums getCacheSize over allContents and returns zero for an empty list.
     */
    private long getTotalCacheSize(){
    	long size=0l;
    	for(AppInfo ai: allContents){
    		size+=ai.getCacheSize();
    	}
    	return size;
    }
	 /**
	  * The Handler binds to the thread that constructs the task, which is the UI thread when
	  * startLoader creates it, so the delayed memory check in onPostExecute runs there.
	  */
	 public class ListLoaderTask extends AsyncTask<Integer, Integer, AppInfo>{	 
	    	boolean cleanCache = false;
	    	 boolean drawMemory = false;
	    	ProgressDialog prgd ;
	    	Handler handler = new Handler();
			/**
			 * Public because publishProgress is protected; each value reaches onProgressUpdate and
			 * becomes the dialog's progress.
			 */
			public void progress(int i){
				publishProgress(i);
			}
			public ListLoaderTask(boolean cleanCache, boolean drawMemory){
				this.cleanCache = cleanCache;
				this.drawMemory = drawMemory;
				// A non-cancelable horizontal dialog, shown in onPreExecute while the list is
				// hidden.
				prgd  = new ProgressDialog(act);
				prgd.setProgress(0);
				prgd.setMax( 0);
				prgd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prgd.setIndeterminate(false);
				prgd.setCancelable(false);
				prgd.setMessage(act.getResources()
			    		.getString(R.string.loading));
			}
	    	@Override
			protected void onPreExecute() {
	    		listView.setVisibility(View.GONE);
	    		prgd.show();
				
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				prgd.setProgress(values[0]);
			}
			@Override
			protected AppInfo doInBackground(Integer... arg0) {
				// allContents is reset before any cache deletion and reload, so the list is
				// rebuilt from scratch.
				allContents = new ArrayList<AppInfo>();
				if(cleanCache)
					apps.deleteApplicationCache();
    			getData(this);
    			return null;
			}
	    
			 @Override
			protected void onPostExecute(AppInfo result) { 
				 try {
					 	// The memory check runs two seconds later with this task's flags. The
					 	// dialog closes and the list reappears at once, and search with notify
					 	// rebuilds contents from the loaded apps and refreshes the adapter.
					 	handler.postDelayed
					 			(new Runnable() {
							
							@Override
							public void run() {
								getMemoryInfo(ListLoaderTask.this.cleanCache,ListLoaderTask.this.drawMemory);
							}
						}, 2000);
						totalResults = contents.size();
						prgd.hide();
						prgd.dismiss();
						listView.setVisibility(View.VISIBLE);
						search(lastSearchedText, true);
					
					} catch (Exception e) {

					}
			 }

	    }
	 
	 /*
	  * Adapter
	  */
	 public  class ListAdapter extends SectionListAdapter  {
	        /**
	         * The only section; each row maps straight to an index in contents.
	         */
	        private static final int CONTENTS = 0;

	        @Override
	        public int getSectionCount() {
	            return 1;
	        }

	        @Override
	        public int getRowCount(int section) {
	            switch (section) {
	            case CONTENTS:
	                // Zero while contents is null, which is the case when the SectionListAdapter
	                // constructor first counts rows.
	                return contents != null ? contents.size() : 0;
	            }
	            return 0;
	        }
	        @Override
	        public View getView(int section, int row, View convertView, ViewGroup parent){
	        	// Reuses convertView when one is given; with one section getViewTypeCount is 1, so
	        	// any recycled row fits. Exceptions are printed and the view is returned as it is.
	        	try {
					ViewHolder viewHolder;
					if (convertView == null) {
						viewHolder = new ViewHolder();
						convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.listview_item_aramasonuclari, null);
						 viewHolder.textView_instalitionDate= (TextView) convertView.findViewById(R.id.textView_instalitionDate);
						 viewHolder.textView_size=(TextView) convertView.findViewById(R.id.textView_size);
						 viewHolder.textView_appname=(TextView) convertView.findViewById(R.id.textView_appname);
						 viewHolder.imageView_appicon=(ImageView) convertView.findViewById(R.id.imageView_appicon);
						 convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
						
					}

					// SectionListAdapter passes row -1 for positions outside every section, and
					// such rows are returned unfilled.
					if(row>-1){
				
					final AppInfo content = contents.get(row);
					viewHolder.imageView_appicon.setImageDrawable(content.getIcon());
							viewHolder.textView_appname.setText(content.getAppname()+" "+content.getVersionName());
							viewHolder.textView_size.setText(
									getString(R.string.cache) + " : "+ content.getHumanreadableCache());
							viewHolder.textView_instalitionDate.setText(content.getHumanreadableInstallitionDate());
							// The row's own click listener opens the content menu. It is set again
							// on every bind so that a recycled view acts on its current app.
							convertView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showContentMenu(content);
								}
							});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
	           
	           
	            return convertView;
	        }

	        @Override
	        public boolean isEnabled(int section, int row) {
	            return true;
	        }

	        @Override
	        public void onItemClick(android.widget.AdapterView<?> parent,View view,int section,int row, long id) { 
	                 super.onItemClick(parent, view, section, row, id);
	        } 
	        
	        

	        @Override
	        public boolean onItemLongClick(android.widget.AdapterView<?> parent,View view,int section,int row, long id) { 
	            // Returns false so long presses are not consumed.
	            return false;
	        } 
	    }
	/*
	 * Menus
	 */
	
	

	 private void showSortMenu(){
		 
    	// Seven labels: the name, date and cache-size orders plus close. The handler maps the
    	// tapped label back to a SortType by comparing text; close matches none, leaving st null,
    	// so nothing is sorted.
    	final String[] items = new String[7];
    	items [0] = getResources()
    			.getString(R.string.byNameAsc);
    	items [1] = getResources()
    			.getString(R.string.byNameDsc);
    	items [2] = getResources()
    			.getString(R.string.byDateAsc);
    	items [3] = getResources()
    			.getString(R.string.byDateDsc);
    	items [4] = getResources()
    			.getString(R.string.byCacheSizeAsc);
    	items [5] =
    			getResources().getString(R.string.byCacheSizeDsc);
    	items [6] = getResources().getString(R.string.close);
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setTitle(getResources().getString(R.string.select));
    	    builder.setItems(items, new DialogInterface.OnClickListener() {
    	        @Override
				public void onClick(DialogInterface dialog, int item) {
    	        	SortType st= null;
    	        	if(getResources()
    		    			.getString(R.string.byNameAsc).equals(items[item]))
    	        		st = SortType.byNameAsc;
    	        	else if(getResources()
    	        			.getString(R.string.byNameDsc).equals(items[item]))
    	        		st = SortType.byNameDsc;
    	        	else if(getResources()
    	        			.getString(R.string.byDateDsc).equals(items[item]))
    	        		st = SortType.byDateDsc;
    	        	else if(getResources()
    	        			.getString(R.string.byDateAsc).equals(items[item]))
    	        		st = SortType.byDateAsc;
    	        	else if(getResources()
    	        			.getString(R.string.bySizeAsc).equals(items[item]))
    	        		st = SortType.bySizeAsc;
    	        	else if(getResources()
    	        			.getString(R.string.bySizeDsc).equals(items[item]))
    	        		st = SortType.bySizeDsc;
    	        	// A separate if rather than part of the chain above, so it overrides st only
    	        	// when the tapped label is one of the cache-size labels.
    	        	if(getResources()
    	        			.getString(R.string.byCacheSizeAsc).equals(items[item]))
    	        		st = SortType.byCacheSizeAsc;
    	        	else if(getResources()
    	        			.getString(R.string.byCacheSizeDsc).equals(items[item]))
    	        		st = SortType.byCacheSizeDsc;
    	    	  
    	        	// Sorts only contents, the filtered list; allContents keeps load order, so the
    	        	// next search or added app replaces this order.
    	        	if(st!=null){
    	        		Collections.sort(contents, new Comparer(st));
    	        		adapter.notifyDataSetChanged();
    	        		dialog.dismiss();
    	        	}
    	    }
    	    });
    	    AlertDialog alert = builder.create();
    	    alert.show();
	    }
	//Menu itemlere tiklaninca ne olacak.
	 private void showContentMenu(final  AppInfo content){
		 
	    	// Start calls startApplication and details calls showApplicationDetailsActivity with
	    	// the app's package name; close matches neither and does nothing.
	    	final String[] items = new String[3];
	    	items [0] = getResources()
	    			.getString(R.string.startApp);
	    	items [1] = getResources()
	    			.getString(R.string.showApplicationDetails);
	    	items[2] =  getResources().getString(R.string.close);
	    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	    builder.setTitle(content.getAppname());
	    	    builder.setItems(items, new DialogInterface.OnClickListener() {
	    	        @Override
					public void onClick(DialogInterface dialog, int item) {
	    	        	if(getResources()
	        	    			.getString(R.string.startApp).equals(items[item]))
				    		apps.startApplication(content.getPackageName());
	    	        	else if(getResources()
	        	    			.getString(R.string.showApplicationDetails).equals(items[item]))
	    	        		apps.showApplicationDetailsActivity(content.getPackageName());
	    	        	

	    	        	
	    	    }
	    	    });

	    	    AlertDialog alert = builder.create();
	    	    alert.show();
	    }
	 @Override
	protected void onStop() {
		super.onStop();
		// Closes the analytics session opened in onCreate and onResume.
		anlt.stopSession();
	}
}
