/*
 * Keeps a single text file, config.txt, in the root of external storage, using one path built in
 * the constructor. Callers write a line to it, read its first line back, check whether it exists,
 * or delete it. Write failures come back as false and read failures as null, so no exception
 * reaches the caller.
 */
package com.pridavex.potenziawifi;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileOperation {

File sdCard;
String nomefile;
String path;
DataOutputStream dos;

	public FileOperation()
	{
		sdCard = Environment.getExternalStorageDirectory();
		path = sdCard.getAbsolutePath() + "/";
		nomefile = "config.txt";
	}

	
	public boolean writeToFile(String dataLine, boolean isAppendMode, boolean isNewLine) {
		File outputFile;
		boolean ReturnValue = true;
		if ( isNewLine )
		{
			// The newline goes before the text, so in append mode the new value starts on its own
			// line after the previous content.
			dataLine = "\n" + dataLine;
		}
		try {
			outputFile = new File(path + nomefile);
			//Output stream
			if(isAppendMode == true) //if appendmode true, then open file stream in append mode
				dos = new DataOutputStream(new FileOutputStream(path + nomefile, true));
			else //or open in overwrite mode
				dos = new DataOutputStream(new FileOutputStream(outputFile));
			// writeBytes keeps only the low eight bits of each char, so only single-byte
			// characters are stored exactly.
			dos.writeBytes(dataLine);
			dos.close();
		} catch (FileNotFoundException e) {
			ReturnValue = false;
		} catch (IOException e) {
			ReturnValue = false;
			// the stream is open here, as writeBytes or close failed
			try {
				dos.close();
			} catch (IOException e2) {
			}
		}
		return ReturnValue;
	}
	
	public String readFromFile() {
		String ret = null;
		BufferedReader br = null;
		try {
			File inputFile = new File(path + nomefile);
			br = new BufferedReader(new InputStreamReader(new FileInputStream( inputFile)));
			
			// Only the first line is returned, so values written later in append mode are never
			// read back; an empty file gives null.
			String DataLine = br.readLine();
			br.close();
			ret = DataLine;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// the reader is open here, as readLine or close failed
			try {
				br.close();
			} catch (IOException e2) {
			}
		}
		// Stays null when the file is missing or the read fails.
		return ret;
	}
	
	public boolean isFileExists() {
		File file = new File(path + nomefile);
		return file.exists();
	}
	
	public boolean deleteFile() {
		File file = new File(path + nomefile);
		// Returns false when there is no file to delete.
		return file.delete();
	}
}
