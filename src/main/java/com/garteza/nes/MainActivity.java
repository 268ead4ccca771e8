/*
 * Lets the user pick a game file and starts EmulatorActivity on it with ACTION_VIEW. The chosen
 * path is kept under "lastGame" in the "MainActivity" preferences and is offered as the starting
 * path next time. When launched with ACTION_CREATE_SHORTCUT, choosing a file instead asks for a
 * name and returns a shortcut intent as the activity result. On a launch with no saved path, a
 * background thread copies a bundled asset into the books area and opens it without user input.
 */
package com.garteza.nes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends FileChooser {
	private static final Uri HELP_URI = Uri.parse("file:///android_asset/faq.html");

    private static final int DIALOG_SHORTCUT = 1;

    private SharedPreferences settings;

    private boolean creatingShortcut;
    /**
     * Static, so the intent built in onFileSelected is still available when the name dialog's OK
     * handler runs.
     */
    private static Intent emulatorIntent;
    
    /**
     * Waits 100 ms, then copies and opens the bundled game. Any exception is silently dropped.
     */
    private Runnable loadgame = new Runnable(){
		@Override
		public void run() {
			try {
				Thread.sleep(100);
				MainActivity.this.release();
			} catch (Exception e) {}
		}
    };
    
    /**
     * On OK, reads the typed name from the dialog's R.id.name field and returns it with the stored
     * emulator intent and the icon as the shortcut result, then finishes. Cancel only closes the
     * dialog.
     */
    private Dialog createShortcutNameDialog() {
        DialogInterface.OnClickListener onclicklistener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Dialog dialog = (Dialog) dialogInterface;
                    EditText editText = (EditText) dialog.findViewById(R.id.name);
                    String name = editText.getText().toString();

                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, emulatorIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                    Intent.ShortcutIconResource.fromContext(
                                        MainActivity.this, com.mobile.jieba.R.drawable.icon));

                    setResult(RESULT_OK, intent);
                    finish();
                }
            };

        return new AlertDialog.Builder(this)
            .setTitle(R.string.shortcut_name)
            .setView(getLayoutInflater().inflate(R.layout.shortcut, null))
            .setPositiveButton(android.R.string.ok, onclicklistener)
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }

    /**
     * Replaces only the last extension with ".sav" in the same directory, e.g. /roms/game.nes
     * gives /roms/game.sav. A name without a dot just gets ".sav" appended.
     */
    private static File getSaveFile(File file) {
        String s = file.getName();

        int i = s.lastIndexOf('.');
        if (i >= 0)
            s = s.substring(0, i);

        s = s + ".sav";

        return new File(file.getParentFile(), s);
    }

    protected String[] getFileFilter() {
        return getResources().getStringArray(R.array.file_chooser_filters);
    }

    /**
     * Null until a game has been chosen once.
     */
    protected String getInitialPath() {
        return settings.getString("lastGame", null);
    }

    protected void onCreate(Bundle bundle) {
        // settings must be set before super.onCreate, since getInitialPath dereferences it.
        settings = getSharedPreferences("MainActivity", MODE_PRIVATE);
        super.onCreate(bundle);
        creatingShortcut = Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction());
        // Auto-load happens only when there is no saved path and no shortcut is being created.
        if (!creatingShortcut && getInitialPath() == null)
            new Thread(loadgame).start();
   }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_SHORTCUT)
            return createShortcutNameDialog();
        return super.onCreateDialog(id);
    }

    /**
     * Copies the asset only if the target does not exist, then opens it whether or not the copy
     * worked, and finishes this chooser. A copy failure is swallowed.
     */
    private void release(){
    	String fullPath = MobileEduApplication.getInstance().getBookFullPath("maoxiandao2.nes");
    	File file = new File(fullPath);
    	Uri uri = Uri.fromFile(file);
    	boolean exist = MobileEduApplication.getInstance().getFileAccessor().isExists(fullPath);
    	if(!exist){
    		InputStream in = null;
    		try{
        		in = MobileEduApplication.getInstance().getResources().getAssets().open("maoxiandao2.nes");
        		MobileEduApplication.getInstance().getFileAccessor().saveStreamFile(in, fullPath);
        	}catch(Exception e){
    		}finally{
        		if(in!=null)
        			try {
        				in.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        	}
    		// Saved here only after a fresh copy. onFileSelected saves it again in every case.
    		this.settings.edit().putString("lastGame", uri.getPath()).commit();
    	}
    	this.onFileSelected(uri);
    	this.finish();
    	
   }
    
    @Override
    protected void onFileSelected(Uri uri) {
        settings.edit().putString("lastGame", uri.getPath()).commit();

        Intent intent = new Intent(Intent.ACTION_VIEW,
                                   uri,
                                   this,
                                   EmulatorActivity.class);

        if (!creatingShortcut) {
            startActivity(intent);
        } else {
            emulatorIntent = intent;
            showDialog(DIALOG_SHORTCUT);
        }
    }
}
