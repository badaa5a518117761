/*
 * Stores and reads text files in the app's private internal storage. saveXmlFile and readXmlFile
 * add ".xml" to the name they are given, while deleteFile uses the name as is, so deleting a saved
 * file needs the suffix included. Read and write errors are logged and reported through the return
 * value rather than thrown.
 */
package com.obnonia.proutils.commonutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    public static Boolean saveXmlFile(String fileName, String fileContent, Context context) {
        try {
            // MODE_PRIVATE replaces any existing content of the file instead of appending.
            FileOutputStream outputStream = context.openFileOutput(fileName + ".xml", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(fileContent);
            // Closing the writer flushes its buffered text into the file before success is
            // reported.
            outputStreamWriter.close();
            return true;
        }
        catch (IOException e) {
            Log.e("XMLUtils", "File write failed: " + e.toString());
            return false;
        }
    }

    public static String readXmlFile(String fileName, Context context) {

        // Returns "" both for an empty file and after any failure, so callers cannot tell the two
        // apart.
        String xmlContent = "";

        try {
            InputStream inputStream = context.openFileInput(fileName + ".xml");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line terminators and the lines are joined with nothing between
                // them, so "<a>\n<b>" comes back as "<a><b>".
                while ( (line = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(line);
                }

                inputStream.close();
                xmlContent = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("XMLUtils", "File " + fileName + " not found: " + e.toString());
        } catch (IOException e) {
            Log.e("XMLUtils", "Can not read file " + fileName + ": " + e.toString());
        }

        return xmlContent;
    }

    public static Boolean deleteFile(String fileName, Activity act){
        String rootDir = act.getFilesDir().getAbsolutePath();
        File file = new File(rootDir + "/" + fileName );
        // Looks in getFilesDir, the directory openFileOutput writes to; it returns false when the
        // file does not exist or could not be removed.
        return file.exists() && file.delete();

    }
    private static void listFiles(String dir, Boolean delete){
        File file = new File(dir);
        for(File f : file.listFiles()){
            Log.d("FILEUTILS", f.getName());
            if(delete && f.getName().endsWith(".xml")){

                Log.d("FILEUTILS", f.getName()+ " deleted");

                f.delete();
            }
        }
    }

}
