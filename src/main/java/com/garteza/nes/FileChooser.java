/*
 * Builds a one-folder browser on a list activity. showDir fills two parallel lists: the File rows
 * in entries and their labels in the adapter. A tap looks the File up by the same position. A
 * tapped folder is shown in place through showDir again. A tapped file is passed as a file Uri to
 * the subclass, which also supplies the start path and the accepted endings.
 */
package com.garteza.nes;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists one folder: a way up, its sub-folders and the files that end with one of getFileFilter().
 * Tapping a folder opens it; tapping a file hands it to onFileSelected.
 */
public abstract class FileChooser extends ListActivity {

	/**
	 * Kept index for index with the adapter's labels, so showDir must clear and refill both
	 * together.
	 */
	private final List<File> entries = new ArrayList<File>();

	protected abstract String[] getFileFilter();

	/** A file whose folder is listed first, or null for the external storage folder. */
	protected abstract String getInitialPath();

	protected abstract void onFileSelected(Uri uri);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		String path = getInitialPath();
		// The chooser opens the folder that holds the initial file, not the file itself; the file
		// need not exist as long as its folder does.
		File dir = path == null ? null : new File(path).getParentFile();
		if (dir == null || !dir.isDirectory())
			dir = Environment.getExternalStorageDirectory();
		showDir(dir);
	}

	private void showDir(File dir) {
		entries.clear();
		List<String> names = new ArrayList<String>();
		// A root folder has no parent, so it gets no ".." row.
		File parent = dir.getParentFile();
		if (parent != null) {
			entries.add(parent);
			names.add("..");
		}
		// listFiles gives null for an unreadable folder, which then lists only the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			// Files sort by path, so folders and ROMs mix alphabetically: game.nes comes before
			// more/.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					entries.add(file);
					names.add(file.getName() + "/");
				} else if (isRom(file.getName())) {
					entries.add(file);
					names.add(file.getName());
				}
			}
		}
		setTitle(dir.getPath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private boolean isRom(String name) {
		for (String filter : getFileFilter()) {
			// Only the name is lowercased, so each filter must itself be lowercase: GAME.NES
			// matches ".nes" but never ".NES".
			if (name.toLowerCase().endsWith(filter))
				return true;
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes entries because both lists were appended in the same order.
		File file = entries.get(position);
		if (file.isDirectory())
			showDir(file);
		else
			onFileSelected(Uri.fromFile(file));
	}
}
