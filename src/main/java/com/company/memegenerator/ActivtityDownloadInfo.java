/*
 * Runs first-time setup while a five-page tutorial pager is shown. One background task fetches the
 * meme list as JSON and inserts memes the database does not yet hold. Another enqueues a zip of
 * meme images with the system DownloadManager, and a broadcast receiver unpacks the zip once its
 * download completes. Both paths add to a shared progress counter while locked on the activity.
 * When the counter reaches maxProgressBar the start button appears, and tapping it deletes the zip
 * and returns RESULT_DOWNLOAD_OK. Pressing back asks whether to abandon setup and, if confirmed,
 * returns Constants.RESULT_FINISH_APP.
 */
package com.company.memegenerator;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.company.memegenerator.adapters.AdapterViewPager;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.fragments.FragmentInitScreen;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.model.Meme;
import com.company.memegenerator.utils.Constants;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivtityDownloadInfo extends SherlockFragmentActivity implements View.OnClickListener{

	private ActionBar.Tab tab;
	private ViewPager mPager;
	private static final String TAG = ActivtityDownloadInfo.class.getName();
	private UserFunctions userFunction;
	private Button btnEverythinIsReady;
	private BroadcastReceiver receiver ;
	private JSONObject json;
	private ProgressBar prgLoading;
	private DataBaseHandler dbHandler;
	private static final int RESULT_DOWNLOAD_OK = 1101;
	/**
	 * Shared setup progress: AsyncDownloader adds one step per meme and the receiver adds ten for
	 * the unpacked zip. Both increments happen inside a block synchronized on the activity.
	 */
	private int progress = 0;
	/**
	 * This stays at 100 until AsyncDownloader sets it to the meme count plus 10 and applies it to
	 * the bar.
	 */
	private int maxProgressBar = 100;
	private CirclePageIndicator mCirclePageIndicator;
	
	public String[] mMemeId;
	public String[] mMemeName;
	public String[] mMemeImageName;
	public String[] mMemeImagePath;
	public String[] mMemeNumExamples;
	private Meme memeAux;
	
	private ArrayList<HashMap<String, String>> memeItems;
	
	//Used to download files
	private DownloadManager dm;
	private long enqueue;
	//Array de bundles
	Bundle bundleToTabs;
	
	/**
	 * Number of memes in the fetched list. It sizes the meme arrays and sets the progress maximum.
	 */
	int intLengthData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_info);
		userFunction = new UserFunctions();
		// Hashmap for ListView
		memeItems = new ArrayList<HashMap<String, String>>();
		
		// dm both enqueues the zip in AsyncSingleDownloader and looks up the download's status in
		// the receiver.
		dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		
		dbHandler = new DataBaseHandler(ActivtityDownloadInfo.this);
		 
		btnEverythinIsReady = (Button)findViewById(R.id.btn_click_to_start);
		btnEverythinIsReady.setOnClickListener(this);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		prgLoading.setProgress(progress);
		
		mPager = (ViewPager)findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
		{
		    @Override
		    public void onPageSelected(int position)
		    {
		       super.onPageSelected(position);
		    }
		};
		mPager.setOnPageChangeListener(pageChangeListener);
		//estos son los fragmentos que se mostraran en el tutorial
		
		bundleToTabs = new Bundle();
		// Each tutorial page is a Bundle of resource ids stored as longs under fixed keys. The
		// pages go into bundleToTabs as tutorial_bundle_1 to tutorial_bundle_5, which is passed to
		// AdapterViewPager.
		Bundle page1 = new Bundle();
		page1.putLong("tutorial_resid_img_top", R.drawable.steponeimageticket_2);
		page1.putLong("tutorial_resid_img_middle", R.drawable.steponeimagebody_2);
		page1.putLong("tutorial_text_under_top", R.string.tutorial_text_under_top1);
		page1.putLong("tutorial_text_under_middle", R.string.tutorial_text_under_middle1);
		page1.putLong("tutorial_background_color", R.color.white);
		bundleToTabs.putBundle("tutorial_bundle_1", page1);
		
		Bundle page2 = new Bundle();
		page2.putLong("tutorial_resid_img_top", R.drawable.steptwoimageticket);
		page2.putLong("tutorial_resid_img_middle", R.drawable.steptwoimagebody);
		page2.putLong("tutorial_text_under_top", R.string.tutorial_text_under_top2);
		page2.putLong("tutorial_text_under_middle", R.string.tutorial_text_under_middle2);
		page2.putLong("tutorial_background_color", R.color.white);
		bundleToTabs.putBundle("tutorial_bundle_2", page2);
		
		Bundle page3 = new Bundle();
		page3.putLong("tutorial_resid_img_top", R.drawable.stepthreeimageticket);
		page3.putLong("tutorial_resid_img_middle", R.drawable.stepthreeimagebody);
		page3.putLong("tutorial_text_under_top", R.string.tutorial_text_under_top3);
		page3.putLong("tutorial_text_under_middle", R.string.tutorial_text_under_middle3);
		page3.putLong("tutorial_background_color", R.color.white);
		bundleToTabs.putBundle("tutorial_bundle_3", page3);
		
		Bundle page4 = new Bundle();
		page4.putLong("tutorial_resid_img_top", R.drawable.stepfourimageticket);
		page4.putLong("tutorial_resid_img_middle", R.drawable.stepfourimagebody);
		page4.putLong("tutorial_text_under_top", R.string.tutorial_text_under_top4);
		page4.putLong("tutorial_text_under_middle", R.string.tutorial_text_under_middle4);
		page4.putLong("tutorial_background_color", R.color.white);
		bundleToTabs.putBundle("tutorial_bundle_4", page4);
		
		Bundle page5 = new Bundle();
		page5.putLong("tutorial_resid_img_top", R.drawable.stepfiveimagebody);
		// The fifth page puts 0 where the other pages put a middle image id.
		page5.putLong("tutorial_resid_img_middle", 0);
		page5.putLong("tutorial_text_under_top", R.string.tutorial_text_under_top6);
		page5.putLong("tutorial_text_under_middle", R.string.tutorial_text_under_middle5);
		page5.putLong("tutorial_background_color", R.color.white);
		bundleToTabs.putBundle("tutorial_bundle_5", page5);
		
		AdapterViewPager viewpageradapter = new AdapterViewPager(fm, bundleToTabs);
		mPager.setAdapter(viewpageradapter);
		
		//El receiver es como un MAIL que recibimos cuando el nombre de un archivo termino de descargar
		receiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
		        	// The id from the broadcast selects the row to read, and it falls back to 0
		        	// when the extra is absent.
		        	long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		            DownloadManager.Query query = new DownloadManager.Query();
		            query.setFilterById(downloadId);
		            Cursor c = dm.query(query);
		            // When no row matches, moveToFirst is false and nothing is counted, but the
		            // cursor is still closed below.
		            if (c.moveToFirst()) {
		                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		                // The directory string ends with "/" because unpackZip joins it to the zip
		                // name by plain concatenation. A zip that fails to unpack adds no step.
		                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)
		                		&& unpackZip(getExternalFilesDir("memes/")+"/", "Memes.zip")) {
		                	// Ten steps match the +10 in maxProgressBar. For example, 40 memes
		                	// give a maximum of 50, reached after 40 meme steps plus this one.
		                	synchronized (ActivtityDownloadInfo.this) {
		                		progress += 10;
		                	}
		    				prgLoading.setProgress(progress);
		    				// If the meme list finished first, the button is revealed here;
		    				// otherwise AsyncDownloader.onPostExecute reveals it.
		    				if(progress >= maxProgressBar){
		    					prgLoading.setVisibility(View.GONE);
		    					btnEverythinIsReady.setText(getString(R.string.btn_tutorial_tap_to_start_app));
		    					btnEverythinIsReady.setEnabled(true);
		    					btnEverythinIsReady.setVisibility(View.VISIBLE);
		    				}
		                }
		             }
		            c.close();
		        }
		    }
		};
		// onResume registers this and onPause unregisters it, so completions arrive only while the
		// screen is in front.
		
		//Llamada para cargar la lista de memes en la base de datos
		 new AsyncDownloader().execute();
		 
		 //Lamada para descargar el zip de memes en la sdcard
		 new AsyncSingleDownloader().execute("http://apps.example/memes/memes.zip");
		 
		// The initial screen fragment is added into frame_content above the rest of the layout.
		FragmentInitScreen fragObjList = new FragmentInitScreen();
		
		fm.beginTransaction().add(R.id.frame_content, fragObjList).commit();
	}
	
	/**
	 * Extracts each entry of path plus zipname into path itself. It returns true after reading all
	 * entries, or false on any IOException, such as a missing zip. path must end with a separator,
	 * because names are joined by plain concatenation.
	 */
	private boolean unpackZip(String path, String zipname)
	{
	     try (InputStream is = new FileInputStream(path + zipname);
	    		 ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)))
	     {
	         String filename;
	         ZipEntry ze;
	         byte[] buffer = new byte[1024];
	         int count;
	         // The canonical target keeps a trailing separator so that a sibling such as memesX
	         // cannot pass the prefix test. For example, an entry named ../a.png resolves outside
	         // the target and is skipped.
	         String targetDir = new File(path).getCanonicalPath() + File.separator;

	         while ((ze = zis.getNextEntry()) != null) 
	         {
	             filename = ze.getName();
	             // Skip entries that would end up outside the target directory
	             if (!new File(path + filename).getCanonicalPath().startsWith(targetDir)) {
	                continue;
	             }
	             // Need to create directories if not exists, or
	             // it will generate an Exception...
	             if (ze.isDirectory()) {
	                File fmd = new File(path + filename);
	                fmd.mkdirs();
	                continue;
	             }
	             // Copies the current entry's bytes in chunks of 1024 until read returns -1, and
	             // the try closes the file even if a write fails.
	             try (FileOutputStream fout = new FileOutputStream(path + filename)) {
	                 while ((count = zis.read(buffer)) != -1) 
	                 {
	                     fout.write(buffer, 0, count);             
	                 }
	             }
	             zis.closeEntry();
	         }
	     }
	     catch(IOException e)
	     {
	         e.printStackTrace();
	         return false;
	     }
	     return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * RESULT_DOWNLOAD_OK tells ActivitySplash to open the meme list and count this launch. The
	 * downloaded zip is deleted here, while the files unpacked beside it stay.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_click_to_start:
			setResult(RESULT_DOWNLOAD_OK);
			// This is the directory that setDestinationInExternalFilesDir with a null type and
			// memes/Memes.zip writes into.
			String rootPath = getExternalFilesDir("memes/")+"/";
			File fmd = new File(rootPath, "Memes.zip");	
			fmd.delete();
			finish();
		default:
			break;
		}
	}
	
	/**
	 * Fetches the meme list through UserFunctions.getallMemes in the background and stores each
	 * meme the database lacks.
	 */
	public class AsyncDownloader extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the calling thread inside execute(), so this reset happens
			// before AsyncSingleDownloader is started and cannot wipe out the zip's ten steps.
			progress = 0;
			prgLoading.setProgress(progress);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				json = userFunction.getallMemes();
				if (json != null) {
					JSONArray dataMemesArray = json
							.getJSONArray("allMemesList");
					HashMap<String, String> mapMeme = new HashMap<String, String>();

					intLengthData = dataMemesArray.length();

					// One step per meme plus ten for the zip: 40 memes give a maximum of 50.
					maxProgressBar = (intLengthData + 10);
					prgLoading.setMax(maxProgressBar);

					mMemeId = new String[intLengthData];
					mMemeName = new String[intLengthData];
					mMemeImagePath = new String[intLengthData];
					mMemeImageName = new String[intLengthData];
					mMemeNumExamples = new String[intLengthData];
					for (int i = 0; i < intLengthData; i++) {
						JSONObject objJSON = dataMemesArray.getJSONObject(i);
						memeAux = new Meme();
						// Storing each json item in variable
						memeAux.set_id(objJSON.getString("id"));
						
						memeAux.set_name(objJSON
								.getString("meme_name_en"));
						
						memeAux.set_image_name(objJSON
								.getString("meme_image_name"));
						
						memeAux.set_image_path(objJSON
								.getString("meme_image_path"));
						
						memeAux.set_num_examples(Integer.valueOf(objJSON
								.getString("meme_num_examples")));
						

						memeAux.set_is_favorite(false);

						// Memes already stored, matched by id, are left unchanged, so running
						// setup again adds no duplicates. A new meme's image path is replaced with
						// a file URI of the local unpack directory in place of the path from the
						// JSON.
						if (!dbHandler.memeExistsInDb(memeAux.get_id())) {
							memeAux.set_image_path("file://"
									+ getExternalFilesDir("memes/") + "/");
							
							dbHandler.addMeme(memeAux);
						}
						
						// The download receiver adds its step on the main thread meanwhile.
						synchronized (ActivtityDownloadInfo.this) {
							progress += 1;
						}
						prgLoading.setProgress(progress);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The handler is closed after the loop whether or not parsing failed. A JSONException
			// stops at the item that failed and keeps the rows inserted before it.
			dbHandler.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the zip was counted first, the button is revealed here; otherwise the receiver
			// reveals it.
			if (progress >= maxProgressBar) {
				prgLoading.setVisibility(View.GONE);
				btnEverythinIsReady.setText(getString(R.string.btn_tutorial_tap_to_start_app));
				btnEverythinIsReady.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Only enqueues the request and returns. Completion arrives later at the receiver as
	 * ACTION_DOWNLOAD_COMPLETE.
	 */
	public class AsyncSingleDownloader extends AsyncTask<String, Void, Void> {
		
		String fileName;
		String pathToFile;
		long enqueued;
		
		@Override
		protected Void doInBackground(String... params) {
			
			String url = params[0];
			fileName = "Memes.zip";
			
			Uri uri = Uri.parse(url); 
			DownloadManager.Request request = new DownloadManager.Request(uri);
			
			// The download is hidden from the downloads UI and lands in
			// getExternalFilesDir(null)/memes/Memes.zip, which is the path that unpackZip and
			// onClick use.
			request.setVisibleInDownloadsUi(false);

			
			//Getting application's directory in SDCard to store the file 
			request.setDestinationInExternalFilesDir(getApplicationContext(),
					null, "memes/" + fileName);
			
			//Enqueing the download using DownloadManager
			enqueued = dm.enqueue(request);
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

		}

	}

	/**
	 * Back asks for confirmation instead of leaving. Cancel only closes the dialog, and both
	 * background tasks keep running.
	 */
	@Override
	public void onBackPressed() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivtityDownloadInfo.this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.first_init_not_completed_title);
		builder.setMessage(R.string.first_init_not_completed);
		builder.setPositiveButton(R.string.yes,
		        new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	    // ActivitySplash finishes on RESULT_FINISH_APP, so confirming closes both screens.
		        	    setResult(Constants.RESULT_FINISH_APP);
		        	    finish();
		           }
		       });
		builder.setNegativeButton(R.string.cancel,
		        new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	    dialog.cancel();
		           }
		       });

		builder.show();
	}
	
}
