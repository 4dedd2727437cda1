/*
 * Persists one ResumeData to the app-private file "word_search.tmp" with Java serialization, reads
 * it back and clears it. Every I/O failure is printed and swallowed, so a caller only ever sees a
 * null from getState.
 */
package com.seltetix.word.search.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ResumeDataHandler {
	
	static String FILE_NAME="word_search.tmp";		
	
	public static void saveState(Context ctx,ResumeData data){
		
		try{
			// MODE_PRIVATE replaces any earlier file, so only the latest saved state is kept.
			FileOutputStream fos =ctx.openFileOutput(FILE_NAME,ctx.MODE_PRIVATE);			
			ObjectOutputStream out=new ObjectOutputStream(fos);
			out.writeObject(data);
			out.close();
			fos.close();
		}catch(IOException e){
			e.printStackTrace();
		}		
		
	}
	
	public static ResumeData getState(Context context){
		
		ResumeData obj=null;
		
		// A missing file throws FileNotFoundException, which is an IOException, so getState
		// returns null when no game was saved. Both streams are closed on every path.
		try (FileInputStream fis = context.openFileInput(FILE_NAME);
				ObjectInputStream in = new ObjectInputStream(fis)) {
			try {
				obj = (ResumeData) in.readObject();
				
				if(obj==null){
					System.out.println("AppState  State is NULL");
				}else{
					System.out.println("AppState  State retrieved succesfully");
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}			

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return obj;
		
	}
	
	
	public static void deleteSavedState(Context context){
		try{
			// Clearing leaves a file that holds only a stream header; a later getState reaches end
			// of file in readObject and returns null.
			FileOutputStream fos = context.openFileOutput(FILE_NAME,context.MODE_PRIVATE);
			ObjectOutputStream out=new ObjectOutputStream(fos);
			out.flush();
			out.reset();
			fos.flush();			
			out.close();
			System.out.println("AppState  Deleted");
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	

}
