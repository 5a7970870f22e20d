package com.pridavex.potenziawifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Main extends Activity {

	WifiManager wifi;
	TextView testo,status;
	Button power,depower,exit,rate;
	ImageView image;
	String idunit = "a151967f07917f4";
	boolean potenziato = false;
	FileOperation fo;
	String testodascrivere;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//visualizza il layout
		setContentView(R.layout.main);				
		// istanzia l'oggetto di gestione file
		fo = new FileOperation();
		// se c'e' un'istanza salvata allora ripristina i dati da questa
		if (icicle != null) {
			potenziato = icicle.getBoolean("potenziamento");
		}
		// prendi i valori salvati in un file e assegnali alla variabile
		if ( fo.isFileExists() ) {
			String status = fo.readFromFile();
			// parseBoolean gives false for null, so a missing, empty or unreadable file means not
			// boosted. Only "true", in any case, turns it on. This value overrides the one
			// restored from the bundle.
			potenziato = Boolean.parseBoolean(status);
		// altrimenti imposta i valori default
		} else {
			// Creates the file on first run so later starts read a definite value.
			fo.writeToFile("false",false,false);
			potenziato = false;
		}

		// crea le istanze di tutti gli oggetti della finestra con i quali andremo poi a interagire
		testo = findViewById(R.id.textView1);
		status = findViewById(R.id.status);
		power = findViewById(R.id.button1);
		depower = findViewById(R.id.button2);
		exit = findViewById(R.id.button3);
		image = findViewById(R.id.imageView2);
		
		// imposta un comportamento al click sul pulsante potenziamento
		power.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// se il  potenziato e' nullo
				if ( !potenziato )
				{
					// imposta la variabile potenziato a true
					potenziato = true;
					// imposta il testo rosso
					status.setTextColor(Color.RED);
					status.setText("Stato: POTENZIATO");
					// scrivi nel file il valore della variabile
					fo.writeToFile("true",false,false);
					Toast.makeText(getApplicationContext(), "Interfaccia WIFI potenziata", 3).show();
					}
				}
		});
		// imposta un comportamento al click sul pulsante non potenziamento
		depower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// se il  potenziato e' alto
				if ( potenziato )
				{
					// imposta la variabile potenziato a flase
					potenziato = false;
					// imposta il testo nero
					status.setTextColor(Color.BLACK);
					status.setText("Stato: NORMALE");
					// scrivi nel file il valore della variabile
					fo.writeToFile("false",false,false);	
					Toast.makeText(getApplicationContext(), "Livello originale ripristinato", 3).show();
					}
			}
		});
		// gestisce il click sul bottone fine
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the user to the home screen rather than finishing this activity.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		rate = findViewById(R.id.main_rate);
		rate.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				showRateDialog();
			}
		});
	}

    /**
     * Offers a store link plus two buttons that only dismiss the dialog.
     */
    public void showRateDialog() {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Vota quest'applicazione"); 


        // Setting Dialog Message
        alertDialog
            .setMessage("Se ti è piaciuta quest'applicazione, votaci 5 stelle, aiuterai il nostro team a crescere. Grazie!!");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.rate);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Vota", new DialogInterface.OnClickListener() { 
        public void onClick(DialogInterface dialog, int which) 
            {
                // Open the app page in the market
	    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pridavex.potenziawifi")));
            }
        });        

        // Setting Neutral "NO" Button
        alertDialog.setNeutralButton("non adesso", new DialogInterface.OnClickListener() { 
        public void onClick(DialogInterface dialog, int which) 
            {
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("annulla", new DialogInterface.OnClickListener() { 
        public void onClick(DialogInterface dialog, int which) 
            {                
            }
        });
            
	    // Showing Alert Message
	    alertDialog.show();        
	
    }	
	
   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
 
       savedInstanceState.putBoolean("potenziamento", potenziato);
 
       super.onSaveInstanceState(savedInstanceState);
   }	
	
	// Need handler for callbacks to the UI thread
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Get current wifi
			// Get WiFi status
			wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			int livello = info.getRssi();
			// se livello > -100 allora il wifi e' on
			if ( livello > -100 )
			{
				//se il  potenziato e' attivo allora cambia i colori in rosso
				if ( potenziato ) {
					// Shifts the RSSI so the display shows a positive number. With RSSI -60 this
					// shows 85, where the normal branch shows 70.
					livello += 145;
					testo.setText(" " + livello + " ");
					status.setTextColor(Color.RED);
					status.setText("Stato: POTENZIATO");
				//altrimenti colori normali
	        	} else {
	        		livello += 130;					
	        		testo.setText(" " + livello + " ");
	        		status.setTextColor(Color.BLACK);
	        		status.setText("Stato: Normale");
				}
			} else {
				testo.setText("WiFi off");				
			}

			

		    // Buckets the shown value into indicator images; integer division truncates toward
		    // zero. With RSSI -60 and no boost, 70 gives (80/10)/2 = 4. Case 7 needs a value of at
		    // least 130, and a negative value such as an unchanged off reading falls to
		    // indicator_0.
		    int tipoimmagine = ((livello + 10) / 10) / 2;
			switch (tipoimmagine) {
			case 7:				
	        	image.setImageResource(R.drawable.indicator_7);
				break;
			case 6:
	        	image.setImageResource(R.drawable.indicator_6);
				break;
			case 5:
	        	image.setImageResource(R.drawable.indicator_5);
				break;
			case 4:
	        	image.setImageResource(R.drawable.indicator_4);
				break;
			case 3:
	        	image.setImageResource(R.drawable.indicator_3);
				break;
			case 2:
	        	image.setImageResource(R.drawable.indicator_2);
				break;
			case 1:
	        	image.setImageResource(R.drawable.indicator_1);
				break;
			default:
	        	image.setImageResource(R.drawable.indicator_0);
				break;
			}
		}
	};

	boolean isRunning=false;
	Thread pollingThread;
	
	@Override
	public void onStart() {
		super.onStart();
		testo.setText("0");
		// Create runnable for posting
		final Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					// The loop runs until isRunning is cleared, posting one message per second.
					// handleMessage then runs on the thread that created the handler, so views are
					// touched only there.
					while (isRunning) {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage());
					}
				} catch (Throwable t) {
				}
			}
		};
		// The flag is set before the thread starts, so the first loop check passes. Each onStart
		// starts a new polling thread, and onStop ends it.
		isRunning = true;
		pollingThread = new Thread(r);
		pollingThread.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The interrupt wakes the thread from its sleep, so it ends even if onStart sets the flag again
		// within the second.
		isRunning = false;
		pollingThread.interrupt();
	}

}
