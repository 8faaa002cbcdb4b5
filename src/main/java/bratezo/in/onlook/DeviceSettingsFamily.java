/*
 * Shows and edits the alert settings of one family-shared device. onCreate reads the device ids
 * from the launching intent and fills the nickname from the local DBHelper. It then attaches a
 * listener to every checkbox and calls settingupdate, which fetches the server's copy of the
 * settings and ticks the boxes to match. Each listener writes its key to the local database and
 * sends a settings.php GET through sendweb, but only while the shared flag state is true. Both
 * network paths run on background threads that wait for connectivity and share one lazily created
 * Volley queue.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsFamily extends AppCompatActivity implements View.OnClickListener{
	TextView mynoti,myring;

    private static final String TAG="Onlook";
    private static final boolean DBG = false;
    private Switch simpleSwitch;
    private TextView niknameT,nikdes;
    /**
     * myid comes from the espid extra and keys every local DB update and most server calls. devid
     * comes from the devid extra and is used by the nickname upload, the settings fetch and
     * deletion. resp only ever receives sendweb's fixed return value.
     */
    private String myid,devid,resp;
    String myuri;
    private String niknameS;
    private CheckBox emailnoti,sil,powal,motal,vibal,alln,nalert,rinalert,vibalert;
    private CheckBox allday;
    /**
     * Base of every settings.php URL; query parameters are appended to it by plain string
     * concatenation.
     */
    private static final String CODE_URL="https://www.devicehub.example/onlook/";
    Button nik;
    /**
     * Local store of per-device settings; it is closed in onBackPressed.
     */
    private DBHelper dbHelper;
    private ImageView taskimg;
    /**
     * Made visible before a request and hidden again by that request's Volley callbacks.
     */
    private ProgressBar spinner;   
    /**
     * Last values read from the server's SETTING object. Each stays null until a load parses it,
     * and a null value leaves its checkbox untouched.
     */
    private String r_fam_noti_email,r_fam_blk_all_noti,r_fam_sil_noti,r_fam_noti_only,r_fam_ring_only,r_fam_vib_only; 
    private String rpow,rmot,rvib;
    /**
     * Gate for server uploads: the listeners send only while this is true. It is false from
     * creation until settingupdate's request finishes or fails, and is cleared again while loaded
     * values are being applied.
     */
    private boolean state = false; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.familydevicesettings);
		
		// The nickname view is an EditText kept disabled; its text is only read when the switch
		// listener saves it.
		niknameT = (EditText)findViewById(R.id.nikname);
    	nikdes = findViewById(R.id.nikdes);
		emailnoti = findViewById(R.id.emailnotic);
		powal = findViewById(R.id.poweralert);
		motal = findViewById(R.id.motionalert);
		vibal = findViewById(R.id.vibralert);
		alln = findViewById(R.id.allnoti);
		sil = findViewById(R.id.silentalert);
		nalert = findViewById(R.id.notialert);
		rinalert = findViewById(R.id.ringeralert);
		vibalert = findViewById(R.id.vibalert);
		spinner=findViewById(R.id.progressBar);
    	taskimg = findViewById(R.id.task);
    	simpleSwitch = findViewById(R.id.senactivate);
    	allday=findViewById(R.id.allday);
    	
    	// The activation switch starts on and cannot be toggled by touch. This runs before its
    	// listener is attached, so it triggers no save.
    	simpleSwitch.setChecked(true);
    	simpleSwitch.setClickable(false);

    	allday.setClickable(false);
    	
        niknameT.setEnabled(false);
        
    	// Without extras both ids stay null, and those nulls are then passed to the DB lookups and
    	// concatenated into every URL.
    	Bundle b = getIntent().getExtras();
    	if(b!=null){    		
    		myid=b.getString("espid");
    		devid=b.getString("devid");
    	    String prop=b.getString("prop");
    	    niknameT.setText("Smart Home");
    	}

    	simpleSwitch.setClickable(false);
    	
    	spinner.setVisibility(View.GONE);
    	dbHelper=new DBHelper(this);
		// The nickname stored for myid overwrites the text set inside the extras block.
		String nik = dbHelper.getNik(myid);
		niknameT.setText(nik);
		
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes the preference synchronously on the main thread, unlike apply.
        editor.putString("config","yes");
        editor.commit();
        
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // either network type may be absent on the device
        if ((mWifi == null || !mWifi.isConnected()) && (mData == null || !mData.isConnected())) {
        	 // The dialog only informs the user; the request threads started later wait for a
        	 // connection on their own.
        	 confirm("Network","No Internet available"); 
        }

		niknameT.setTextSize(20);
		niknameT.setTextColor(Color.DKGRAY);

		// Each checkbox listener follows one pattern: store "true" or "false" under its r_fam key
		// for myid, build a URL naming the setting and the new value, and send it only when state
		// is true. For example, ticking this box with myid "A1" after the first load stores
		// r_fam_noti_email=true and requests
		// settings.php?isfamily=yes&noti=emailnoti&id=A1&checked=true. Before the load completes,
		// the same tick is stored locally but not sent.
		emailnoti.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                        settings.edit();
            
						if (isChecked) {
    						dbHelper.updateespData(myid,"r_fam_noti_email","true");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=emailnoti&id="+myid+"&checked=true";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    // sendweb returns before the request runs, so the spinner is
    						    // hidden later by the Volley callbacks, not here.
    						    resp=sendweb(url);
    	                    }
    	                	
                        }
						if (!isChecked) {
		               		dbHelper.updateespData(myid,"r_fam_noti_email","false");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=emailnoti&id="+myid+"&checked=false";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
		                }
					}
				}
			);

		
		// Power alert; settingupdate sets its on-screen state from the server's ispower field.
		powal.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                        settings.edit();
            
						if (isChecked) {
    						dbHelper.updateespData(myid,"r_fam_pow_alert","true");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=pownoti&id="+myid+"&checked=true";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
                        }
						
						if (!isChecked) {
		               		dbHelper.updateespData(myid,"r_fam_pow_alert","false");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=pownoti&id="+myid+"&checked=false";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
		                }
					}
				}
			);
		
		// Motion alert; settingupdate sets it from the ismot field.
		motal.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                        settings.edit();
            
						if (isChecked) {
    						dbHelper.updateespData(myid,"r_fam_mot_alert","true");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=motnoti&id="+myid+"&checked=true";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
                        }
						
						if (!isChecked) {
		               		dbHelper.updateespData(myid,"r_fam_mot_alert","false");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=motnoti&id="+myid+"&checked=false";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
		                }
					}
				}
			);

		// Vibration alert, loaded from isvib and stored as r_fam_vib_alert. It is separate from
		// vibalert, which is the vibrate-only mode box.
		vibal.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                settings.edit();
    
				if (isChecked) {
					dbHelper.updateespData(myid,"r_fam_vib_alert","true");
					String url = CODE_URL+"settings.php?isfamily=yes&noti=vibnoti&id="+myid+"&checked=true";
					if (state) {
                        spinner.setVisibility(View.VISIBLE);
					    resp=sendweb(url);
                    }
                }
				
				if (!isChecked) {
            		dbHelper.updateespData(myid,"r_fam_vib_alert","false");
					String url = CODE_URL+"settings.php?isfamily=yes&noti=vibnoti&id="+myid+"&checked=false";
					if (state) {
                        spinner.setVisibility(View.VISIBLE);
					    resp=sendweb(url);
                    }
                }
			}
		}
	);

		
		// Blocking all notifications disables the silent box and the three mode boxes. Unblocking
		// re-enables them, except that a ticked silent box keeps the three modes disabled, the
		// same rule that sil's own listener enforces.
		alln.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                        settings.edit();
						if (isChecked) {
    						dbHelper.updateespData(myid,"r_fam_blk_all_noti","true");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=allnoti&id="+myid+"&checked=true";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
        					sil.setEnabled(false);
        					nalert.setEnabled(false);
        					rinalert.setEnabled(false);
        					vibalert.setEnabled(false);
        					if (sil.isChecked()){
        						nalert.setEnabled(false);
        						rinalert.setEnabled(false);
        						vibalert.setEnabled(false);
        					}
        					
        					
        					
                        }
                        if (!isChecked) {
    						dbHelper.updateespData(myid,"r_fam_blk_all_noti","false");
    						String url = CODE_URL+"settings.php?isfamily=yes&noti=allnoti&id="+myid+"&checked=false";
    						if (state) {
    	                        spinner.setVisibility(View.VISIBLE);
    						    resp=sendweb(url);
    	                    }
        					sil.setEnabled(true);
        					nalert.setEnabled(true);
        					rinalert.setEnabled(true);
        					vibalert.setEnabled(true);
        					// This re-applies the silent rule after the blanket enable above, so
        					// the order matters: running the check first would let the enable
        					// override it.
        					if (sil.isChecked()){
        						nalert.setEnabled(false);
        						rinalert.setEnabled(false);
        						vibalert.setEnabled(false);
        					}
        					
        					
        					
                        }
					}
				}
			);

		// Silent mode greys out the notification-only, ring-only and vibrate-only boxes without
		// changing their ticks. Unticking it enables them again without consulting alln.
		sil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                settings.edit();
                
                    if (isChecked) {
                    	nalert.setEnabled(false);
    					rinalert.setEnabled(false);
    					vibalert.setEnabled(false);
                    	dbHelper.updateespData(myid,"r_fam_sil_noti","true");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=sil&id="+myid+"&checked=true";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
                    
                    if (!isChecked) {
                	    dbHelper.updateespData(myid,"r_fam_sil_noti","false");
                	    nalert.setEnabled(true);
    					rinalert.setEnabled(true);
    					vibalert.setEnabled(true);
						String url = CODE_URL+"settings.php?isfamily=yes&noti=sil&id="+myid+"&checked=false";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
            }
        }
    );
		
		// Notification-only mode, stored as r_fam_noti_only and sent as noti=nalert.
		nalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                settings.edit();
                    if (isChecked) {
                    	dbHelper.updateespData(myid,"r_fam_noti_only","true");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=nalert&id="+myid+"&checked=true";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
                    
                    if (!isChecked) {
                	    dbHelper.updateespData(myid,"r_fam_noti_only","false");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=nalert&id="+myid+"&checked=false";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                     }
                    }
		    }
		  }
		);
		
		// Ring-only mode: stored as r_fam_ring_only but sent as noti=ralert.
		rinalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                settings.edit();
                    if (isChecked) {
                    	dbHelper.updateespData(myid,"r_fam_ring_only","true");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=ralert&id="+myid+"&checked=true";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
                    if (!isChecked) {
                	    dbHelper.updateespData(myid,"r_fam_ring_only","false");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=ralert&id="+myid+"&checked=false";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
		    }
		  }
		);
		

		// Vibrate-only mode, stored as r_fam_vib_only and sent as noti=vib.
		vibalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
                settings.edit();
                
                // Any change stops RingtonePlayingService first, whether or not the change is
                // uploaded.
                Intent i = new Intent(getApplicationContext(), RingtonePlayingService.class);
                stopService(i);

                    if (isChecked) {
                    	dbHelper.updateespData(myid,"r_fam_vib_only","true");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=vib&id="+myid+"&checked=true";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
                    if (!isChecked) {
                	    dbHelper.updateespData(myid,"r_fam_vib_only","false");
						String url = CODE_URL+"settings.php?isfamily=yes&noti=vib&id="+myid+"&checked=false";
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }
                    }
		    }
		  }
		);
		

		// Saving the nickname: the trimmed text has its spaces turned into %20 for storage and the
		// URL, then turned back for the on-screen confirmation. For "Living Room " the DB and the
		// URL get Living%20Room and nikdes shows "Living Room...Saved". This upload keys on devid,
		// while the checkbox uploads key on myid. The switch is disabled afterwards.
		simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                	Log.v("Switch State=", ""+isChecked);
                	String niknameS1;
                    if (isChecked) {
                    	niknameS = niknameT.getText().toString().trim();
                    	niknameS=niknameS.replaceAll(" ","%20");
    					niknameS1=niknameS.replace("%20"," ");
    					niknameT.setEnabled(false);
    					nikdes.setText(niknameS1+"...Saved");
    					simpleSwitch.setEnabled(false); 
    					taskimg.setVisibility(View.VISIBLE);
                    	dbHelper.updateespData(myid,"nikname",niknameS);
						String url = CODE_URL+"settings.php?isfamily=yes&noti=nik&id="+ devid +"&checked="+ niknameS;
						if (state) {
	                        spinner.setVisibility(View.VISIBLE);
						    resp=sendweb(url);
	                    }       
                    }
                    // Turning the switch off only hides the task image; nothing is stored or sent.
                    if (!isChecked) {
                	    taskimg.setVisibility(View.GONE);
                    }
                    
		    }
		  }
		);
        PreferenceManager.getDefaultSharedPreferences(this).edit();
   	    // Starts the server load that fills the boxes and finally sets state to true; until then,
   	    // toggles are saved locally only.
   	    settingupdate();
    }
    @Override
    public void onBackPressed() {
    	// After the default back handling, the DB helper is closed. Mysettings is then brought
    	// forward with CLEAR_TOP, which drops the activities above it, and this activity finishes.
    	super.onBackPressed();
    	dbHelper.close();
    	Intent intent = new Intent(this, Mysettings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    	finish();
    }
    
    /**
     * Echoes the message to standard output and shows it as a long Snackbar over the content view.
     */
    private void addToHistory(String mainText){
        System.out.println("LOG: "+mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }
    
	
	@Override
    public void onClick(View v) {
		switch(v.getId()) {
			
		}
	}	
	
	/**
	 * Delete flow: on Continue, asks the server to remove devid (only when state is true) and
	 * deletes the local record. It then sends six command topics through sendtopic that set both
	 * stored SSID and password pairs to "dummy", save, and restart the device, before returning to
	 * MainActivity with CLEAR_TOP.
	 */
	private void confirm() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Delete Confirm");
			alertDialogBuilder.setIcon(R.drawable.delete);
			alertDialogBuilder
				.setMessage("Delete Device: "+devid)
				.setCancelable(false)
				.setPositiveButton(R.string.continu,	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {				
					
					// In this request, id carries myid and checked carries the device id to
					// delete.
					String url = CODE_URL+"settings.php?isfamily=yes&noti=del&id="+myid+"&checked="+devid;
					if (state) {
                        spinner.setVisibility(View.VISIBLE);
					    resp=sendweb(url);
                    }
					dbHelper.deleteoneESP(devid);
					
				    
				    // Each sendtopic call launches its own Sendtopic activity with one topic and
				    // message, in this order: credentials first, then SaveData and Restart.
				    sendtopic("cmnd/"+devid+"/SSId1","dummy");
				    sendtopic("cmnd/"+devid+"/Password1","dummy");
				    sendtopic("cmnd/"+devid+"/SSId2","dummy");
				    sendtopic("cmnd/"+devid+"/Password2","dummy");
				    sendtopic("cmnd/"+devid+"/SaveData","ON");
				    sendtopic("cmnd/"+devid+"/Restart","1");
				    
					Intent intent = new Intent(DeviceSettingsFamily.this, MainActivity.class);
		  	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  			startActivity(intent); 
					}
				  })
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
				});		 
				AlertDialog alertDialog = alertDialogBuilder.create();
				// An exception thrown by show is caught and ignored, in which case the dialog does
				// not appear.
				try { 
					alertDialog.show();
				} catch(Exception e){
					
				}
 	 }
	
	//*****************SEND WEB DATA *****************************	    
	RequestQueue queue;
	 /**
	  * Fires a GET at the given URL without blocking the caller. It stops RingtonePlayingService,
	  * then starts a thread that checks connectivity every 10 seconds until connected, creates the
	  * shared queue if needed, and enqueues the request. Volley delivers both callbacks on the
	  * main thread, where they hide the spinner; a failure also shows a Snackbar. The return value
	  * is a fixed string produced before the request starts, never the server's reply.
	  */
	 private String sendweb(final String data) {

		 Intent i = new Intent(getApplicationContext(), RingtonePlayingService.class);
	     stopService(i);
		 
		 Thread t = new Thread() {
		     public void run() {
		    	 try {
			    	    // no connection - spin until we get a connection
		    	   		while (!isConnected(getApplicationContext())) {
			    	        // Waits 10000 ms between checks. An interrupt lands in the outer empty
			    	        // catch, which skips the rest of the try block, so the request is
			    	        // never enqueued.
			    	        sleep(10000);
			    	    }
		    	   		// Instantiate the RequestQueue.
		    	   		if (queue==null)
		    	   			queue = Volley.newRequestQueue(getApplicationContext());
		    	   		
		    	   		StringRequest stringRequest = new StringRequest(Request.Method.GET, data,
	    			                new Response.Listener<String>() {
	    			                    @Override
	    			                    public void onResponse(String response) {
	    			                    	spinner.setVisibility(View.GONE);
	    			                    }
	    			                }, new Response.ErrorListener() {
	    			                    @Override
	    			                    public void onErrorResponse(VolleyError error) {
	    			                    	spinner.setVisibility(View.GONE);
	    			                    	addToHistory("Failed to Update error code:201");
	    			                    }
	    			                });
	    			    		// Add the request to the RequestQueue.
	    			    		queue.add(stringRequest);			                    		
		    	   		
		    	    	
		    	    	} 
		    	        catch (Exception e) {
		    	    	}
		     
		     }
		 };
		 t.start();	 
		return "may be ok";
		}	
    
	
	@Override
    public void onResume() {
	  super.onResume();
   }
	
	
	@Override
    public void onStart() {
	  super.onStart();
    }
	
	/**
	 * Returns true only for an active network whose state is CONNECTED; a missing service or no
	 * active network counts as offline.
	 */
	private static boolean isConnected(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = null;
	    if (cm != null) {
	        ni = cm.getActiveNetworkInfo();
	    }

	    return (ni != null) && (ni.getState() == NetworkInfo.State.CONNECTED);
	}
	
	/**
	 * Single-button message dialog; title is final so that the button handler can read it.
	 * Pressing Ok closes the dialog, and only when the title is "* Device Info *" (compared
	 * ignoring case) does it also open a fresh instance of this activity.
	 */
	private void confirm(final String title,String info) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setIcon(R.drawable.nonet);
			alertDialogBuilder
				.setMessage(info)
				.setCancelable(false)
				.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {				
					dialog.cancel();
  					if(title.equalsIgnoreCase("* Device Info *")) {
  						startActivity(new Intent(DeviceSettingsFamily.this, DeviceSettingsFamily.class));
  					}
					}
				  });		 
				AlertDialog alertDialog = alertDialogBuilder.create();
				try { 
					alertDialog.show();
				} catch(Exception e){
				}
 	 }
	
	/**
	 * Hands one topic and message to the Sendtopic activity as the pubTopic and pubMsg extras.
	 */
	private void sendtopic(String topic,String msg) {
		Intent intent = new Intent(this, Sendtopic.class);
		Bundle b = new Bundle();
        b.putString("pubTopic", topic); 
        b.putString("pubMsg", msg); 
        intent.putExtras(b);
		startActivity(intent);				     	                                	                    	
	}
	
	/**
	 * Loads the current settings for devid and mirrors them into the checkboxes. The spinner
	 * appears at once; the worker thread waits for connectivity like sendweb, then enqueues a GET
	 * to getdevsettings.php on the shared queue.
	 */
	private void settingupdate(){
		spinner.setVisibility(View.VISIBLE);
		Thread t = new Thread() {
		     public void run() {
		    	 try {
			    	    // no connection - spin until we get a connection
		    	   		while (!isConnected(getApplicationContext())) {
			    	        sleep(10000);
			    	    }
		    	   		
		    	     } 
			        catch (Exception e) {}		    	   		
		    	   		
		    	   		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DeviceSettingsFamily.this);
						String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
						String email = settings.getString("email", null);
						boolean ischild = settings.getBoolean("ischild", false);
						String seturl = "https://www.devicehub.example/onlook/getdevsettings.php?isfamily=yes&devid="+devid;
						
						Log.d(TAG, "VOLLEY REQUEST URL "+seturl);
			    	   	
			    	   	if (queue==null)
			    	   		queue = Volley.newRequestQueue(getApplicationContext());
					    StringRequest stringRequest = new StringRequest(Request.Method.GET, seturl,
					                new Response.Listener<String>() {
					                    @Override
					                    public void onResponse(String response) {
                                                try {
                                                    // Expects a JSON object whose SETTING member holds
                                                    // string fields. A parse error stops at the first
                                                    // bad field: fields read before it are updated, and
                                                    // the rest keep their prior values, which are null
                                                    // on a first load.
                                                    JSONObject uniObject = new JSONObject(response.trim());
                                                    JSONObject uniObjectRecords = uniObject.getJSONObject("SETTING");

                                                    r_fam_noti_email=uniObjectRecords.getString("r_fam_noti_email");
                                                    r_fam_blk_all_noti=uniObjectRecords.getString("r_fam_blk_all_noti");
                                                    r_fam_sil_noti=uniObjectRecords.getString("r_fam_sil_noti");
                                                    r_fam_noti_only=uniObjectRecords.getString("r_fam_noti_only");
                                                    r_fam_ring_only=uniObjectRecords.getString("r_fam_ring_only");
                                                    r_fam_vib_only=uniObjectRecords.getString("r_fam_vib_only");
                                                    
                                                    rpow = uniObjectRecords.getString("ispower");
                                                    rmot = uniObjectRecords.getString("ismot");
                                                    rvib = uniObjectRecords.getString("isvib");

                                                } catch (JSONException e) {
                                                }
					                        	
					                        	Log.d(TAG, "VOLLEY RESPONSE URL IN WEB "+r_fam_noti_email+" "+r_fam_blk_all_noti+" "+r_fam_sil_noti+" "+r_fam_noti_only+" "+r_fam_ring_only+" "+r_fam_vib_only);
					                        	
					                        	// suppress the change listeners while the loaded values are applied
					                        	state=false;
                                                // Any value other than "false" (in any case) ticks
                                                // the box, so "true" or "1" both tick it, and a null
                                                // leaves the box as it is. setChecked fires a
                                                // listener only on a real change, and that listener
                                                // writes the value to the local DB.
                                                if(rpow != null) {
                                                    if(rpow.equalsIgnoreCase("false"))
                                                        powal.setChecked(false);
                                                    else
                                                        powal.setChecked(true);

                                                }
                                                if(rmot != null) {
                                                    if(rmot.equalsIgnoreCase("false"))
                                                        motal.setChecked(false);
                                                    else
                                                        motal.setChecked(true);
                                                }
                                                if(rvib != null) {
                                                    if(rvib.equalsIgnoreCase("false"))
                                                        vibal.setChecked(false);
                                                    else
                                                        vibal.setChecked(true);
                                                }
					                        	if(r_fam_noti_email != null) {
					                        		if(r_fam_noti_email.equalsIgnoreCase("false"))
					                        			emailnoti.setChecked(false);
					                        		else
					                        			emailnoti.setChecked(true);
					                        	}

					                        	
					                        	// alln is applied before sil, so when both load,
					                        	// sil's listener and the branch below have the last
					                        	// word on the three mode boxes.
					                        	if(r_fam_blk_all_noti != null) {
					                        		if(r_fam_blk_all_noti.equalsIgnoreCase("false"))
					                        			alln.setChecked(false);
					                        		else
					                        			alln.setChecked(true);
					                        	}
					                        	
					                        	
					                        	
					                        	if(r_fam_sil_noti != null) {
					                        		if(r_fam_sil_noti.equalsIgnoreCase("false"))
					                        			sil.setChecked(false);
					                        		else 
					                        			{
					                        				sil.setChecked(true);
					                        				// The three boxes are disabled here as well because
					                        				// setChecked(true) fires no listener when sil was
					                        				// already ticked.
					                        				nalert.setEnabled(false);
					        								rinalert.setEnabled(false);
					        								vibalert.setEnabled(false);
					                        			}					                        	
					                        	}
					                        	
					                        	if(r_fam_noti_only != null) {
					               				   if(r_fam_noti_only.equalsIgnoreCase("false"))
					                       				nalert.setChecked(false);
					               				   else
					            				    nalert.setChecked(true);
					                        	}
					                        	if(r_fam_ring_only != null) {
					               				   if(r_fam_ring_only.equalsIgnoreCase("false"))
					                       				rinalert.setChecked(false);
					               				   else
					               				   rinalert.setChecked(true);
					                        	}
					                        	if(r_fam_vib_only != null) {
					               				   if(r_fam_vib_only.equalsIgnoreCase("false"))
					                       				vibalert.setChecked(false);
					               				   else
					               				   vibalert.setChecked(true);
					                        	}
					              
					                        	// Uploads are re-enabled and the spinner hidden only
					                        	// after every box has been set.
					                        	state=true;
								    	    	spinner.setVisibility(View.GONE);
					                    }
					                }, new Response.ErrorListener() {
					                    @Override
					                    public void onErrorResponse(VolleyError error) {
					                    	spinner.setVisibility(View.GONE);
					                    	addToHistory("Failed to Load Settings");
					                    	// On failure, uploads are still enabled, so later
					                    	// toggles are sent even though the boxes keep their
					                    	// layout state.
					                    	state=true;
					                    }
					                });
					    		// Add the request to the RequestQueue.
					    		queue.add(stringRequest);			    	    	
					     
					     }
					 };
					 
					 t.start();		
		
	}
 
}
