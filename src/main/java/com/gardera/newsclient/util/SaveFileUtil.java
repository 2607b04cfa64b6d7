/*
 * Reads and writes text files in the app's private internal storage through the Context given to
 * the constructor. It also saves and loads text and JPEG images in a collection folder under the
 * static external storage path. Saves to external storage happen only when storage is mounted and
 * the target file does not yet exist, so a file already there is never overwritten.
 */
package com.gardera.newsclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFileUtil {

	/**
	 * Root folder on external storage, computed once when the class loads; every SD card method
	 * here works inside its collection subfolder.
	 */
	public static final String path = Environment.getExternalStorageDirectory()
			.getPath() + "/shanxijs/";
	private Context context = null;

	public SaveFileUtil(Context context) {
		this.context = context;
	}

	// 保存文件
	public  void  saveFile(String fileName ,String content) throws IOException{
		
		//获得输出流
		FileOutputStream outStream =  context.openFileOutput(fileName, Context.MODE_PRIVATE);
		
		// Bytes use the platform default charset, the same one readFile decodes with; MODE_PRIVATE
		// without append replaces any earlier content of the file.
		outStream.write(content.getBytes());
		
	    outStream.close();
		
	}
	
	// 读取文件
	public String readFile(String fileName) throws IOException{
		//获得输入流对象
		FileInputStream fis = context.openFileInput(fileName);
		
		 // Reads in 1024-byte chunks; for example, a 2500-byte file takes reads of 1024, 1024 and
		 // 452 bytes before read returns -1.
		 byte[] b = new byte[1024];
		 //建立一个缓冲区  
		 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		 
		 int len =0;
		 //将内容读入缓冲区中
		 while((len = fis.read(b)) != -1){
			
			 // Copies only the len bytes actually read, so a short last chunk adds no stale bytes
			 // left from the previous read.
			 byteArrayOutputStream.write(b, 0, len);
		 }
		 fis.close();
		 
		 byte[] content = byteArrayOutputStream.toByteArray();
		 
		 // Decodes with the platform default charset; an empty file yields an empty string.
		 return new String(content);
	}
	
	/**
	 * 通过Bitmap获取File。然后保存到SD卡
	 * @param filename  文件名称
	 * @param bm  文件
	 */
	public  void saveImageToSdCard(String filename, Bitmap bm)
			throws IOException {
		Log.d("TAG", "fileNa ====>" + filename);
		// Only path and collection are created below, so a filename that holds further subfolders
		// makes createNewFile throw IOException.
		File file = new File(path + "collection/" + filename);
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		// When storage is not mounted, the method returns without writing anything and without an
		// error.
		if (sdCardExist) {
			File sxjs = new File(path);
			File ad = new File(path + "collection");
			// mkdir creates a single level, so the root folder must exist before its collection
			// subfolder can be made.
			if (!sxjs.exists()) {
				sxjs.mkdir();
			}
			if (!ad.exists()) {
				ad.mkdir();
			}
		

			// A file already present is left as is, so saving the same name twice keeps the first
			// image.
			if (!file.exists()) {
				file.createNewFile();// 创建文件

				FileOutputStream fos = new FileOutputStream(file);
				// Writes JPEG at quality 100, the top of the 0–100 range.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				
				fos.close();
				
				fos.close();
				
			} 
		} 

	}

	/**
	 * 将文字内容保存到SD卡
	 * @param filename
	 * @param content
	 * @throws IOException
	 */
	public void saveToSdCard(String filename, String content)
			throws IOException {
		Log.d("TAG", "fileNa ====>" + filename);
		File file = new File(path + "collection/" + filename);
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			File sxjs = new File(path);
			File ad = new File(path + "collection");
			if (!sxjs.exists()) {
				sxjs.mkdir();
			}
			if (!ad.exists()) {
				ad.mkdir();
			}
			// As with images, an existing file keeps its earlier text.
			if (!file.exists()) {
				file.createNewFile();// 创建文件
				
				FileOutputStream fos=new FileOutputStream(file);
				fos.write(content.getBytes()); 
				fos.close(); 
				
			} 
		} 
	}
	
	/**
	 * 将保存再sd卡上的文字内容 直接拿上来用
	 */
	public String readContentForSdcard(String filename) throws IOException {
		// 打开文件
		File file = new File(path + "collection/" + filename);
		// Throws FileNotFoundException when the file is absent; storage state is not checked
		// first.
		FileInputStream sdstream=new FileInputStream(file);

		//将文件内容读到ByteArrayOutputStream中
	    ByteArrayOutputStream baos=new ByteArrayOutputStream();
	    byte[] buf=new byte[1024];
	    while(true){
	              int len=sdstream.read(buf);
	              if(len==-1){
	                             break;
	              }
	              baos.write(buf, 0, len);
	    }
	    sdstream.close();
	    baos.close();
	    
	    // Decodes the collected bytes with the platform default charset, matching how saveToSdCard
	    // encoded them.
	    return baos.toString();
	}
	
	/**
	 * 将保存再sd卡上的文件拿出上来用
	 * @param filename
	 * @return
	 */
	public Drawable useTheImage(String filename ) {
		BitmapDrawable drawable = null;
		// 打开文件
		File file = new File(path + "collection/" + filename);
		
		// A missing file yields null instead of an exception.
		if (!file.exists()){
			return null;
		}else{

            try {
            	
                // 读文件到Bitmap
                @SuppressWarnings("static-access")
				Bitmap bmpDefaultPic = BitmapFactory.decodeFile(file.getPath(),null );
                
                // 判断bmpDefaultPic 是否读取成功 没有读到 返回null
                if ((bmpDefaultPic == null) && (bmpDefaultPic.toString().length() <= 3)) {
                	return null;
                } else {
                	drawable = new BitmapDrawable(bmpDefaultPic);
                }

            } catch (Exception e) {

            }
		}

		// Null when the file is missing or cannot be decoded, otherwise the decoded bitmap wrapped
		// as a drawable.
		return drawable;
	}
}
