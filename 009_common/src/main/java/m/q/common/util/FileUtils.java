/*
 * Splits a file into fixed-size pieces named after the original plus "_____" and a zero-based
 * index, finds and deletes such pieces, joins a list of files back into one, and searches or
 * copies files. split returns the piece names, which merge can take back in the same order along
 * with the same directory. Stream copying is handed to StreamCopier. The String-returning methods
 * always return an empty string.
 */
package m.q.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.util.StreamCopier;

/** 
 * 切割or接合 檔案
 *  
 *  
 */
public class FileUtils {
	/** 切割檔案使用
	 * 
	 * @param file_name
	 * @param size
	 * @return
	 * @throws Exception
	 */
	public static List split(String file_name,int size) throws Exception{
		
		// An empty directory means the pieces are written relative to the working directory.
		return split(file_name,"",size);
	}
	
	/**切割檔案使用
	 * 
	 * @param file_name
	 * @param dest_dir
	 * @param size
	 * @return
	 * @throws Exception
	 */
	public static List split(String file_name ,String dest_dir,int size) throws Exception{
		
		List file_names = new ArrayList();
		
		File old_file = new File(file_name);//old File
		
		if (!old_file.exists()){//判斷File是否正常
			throw new Exception("Original File not exists!!");
		}
		old_file.length();
		FileInputStream fis = new FileInputStream(old_file);//嚴記可丟檔名或是File
		byte[] bytes = new byte[size];//宣告byte大小為切割的大小
		int i = 0 ; //實體檔案後Tag
		int readsize = 0;//每次讀取的byte數
		
		// Each pass writes only the readsize bytes actually read, so the last piece may be
		// shorter. For example, a 12 MB file with a 5 MB size gives _____0 and _____1 of 5 MB each
		// and _____2 of 2 MB. A size of 0 makes read return 0, which gives an empty list.
		while ((readsize = fis.read(bytes))>0 ){//assign動作
			
			String new_file_name = old_file.getName() + "_____" + (i); //New FileName from old Single
			File new_file = null ;
			
			if (dest_dir!= null && dest_dir.length() != 0)//判斷是否有指定路徑
				new_file = new File(dest_dir,new_file_name);
			else{
				new_file = new File(new_file_name);//new File
			}
										
			
			// An existing piece name stops the split with an exception; pieces already written in
			// this run stay on disk.
			if (new_file.exists()){//為保險起見需判斷是否重複檔名
				System.out.println("ABS Path" + new_file.getAbsolutePath()); //檢視路徑
				fis.close();
				throw new Exception("New File exists!!");
			}else {
				// Only the bare name is recorded, without the directory.
				file_names.add(new_file.getName());
			}
			
			FileOutputStream fos = new FileOutputStream(new_file); //FileOutputStream 輸出
			StreamCopier.copy(new ByteArrayInputStream(bytes,0,readsize),fos);//StreamCopier 工具產生剪下byte
			
			fos.close();
			i++;
		}
		fis.close();
		
		return file_names;
	}
	
	/**接合檔案使用
	 * 
	 * @param out_file_name
	 * @param file_names
	 * @return
	 * @throws Exception
	 */
	public static String merge(String out_file_name , List file_names) throws Exception{
		
		return merge(out_file_name,"",file_names);
	}
	
	/**接合檔案使用
	 * 
	 * @param out_file_name
	 * @param dir
	 * @param file_names
	 * @return
	 * @throws Exception
	 */
	public static String merge(String out_file_name ,String dir , List file_names ) throws Exception{
			
		// Files are appended in list order. The output path is not resolved against dir, and an
		// existing output file is overwritten.
		Iterator it = file_names.iterator();
		
		File out_file = new File(out_file_name);
		
		FileOutputStream fos = new FileOutputStream(out_file);
				
		while (it.hasNext()){
			String file_name = (String)it.next();
			
			File file = null ;
			if (dir != null && dir.length() > 0)//判斷路徑
				file = new File(dir,file_name);
			else
				file = new File (file_name);
			
			
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
			} catch (Exception e) {
				fos.close();
				throw e;
			}
			
			StreamCopier.copy(fis,fos);//StreamCopier 工具產生剪下byte

			
			fis.close();
					
		}

		fos.close();

		
		return "";
	}
	
	/**
	 * Sample run: removes old pieces, splits into 5 MB pieces, lists them, then merges them into a
	 * new file.
	 */
	public static void main(String[] args) throws Exception {
		
		
		cleanup("classes12.jar","c:/jdbc");//新增來源檔名與刪除路徑 刪除的是拆開的文件
		List lst = split("c:/jdbc/classes12.jar","c:/jdbc",1024*1024*5);//來源檔名且指定路徑檔名與切割大小
		searchSplit("classes12.jar","c:/jdbc");//來源檔名與搜尋路徑取得list資料
		merge("c:\\newclasses12.jarr","c:/jdbc",lst);//合併被拆開的文件
	}
	
	
	/**搜尋符合串
	 * 
	 * @param file_name
	 * @param from_dir
	 * @return
	 * @throws Exception
	 */
	public static List search(String file_name,String from_dir) throws Exception{
		List list = new ArrayList();
		File dir = new File(from_dir);
		if (dir.exists() && dir.isDirectory()){
			File files[] = dir.listFiles();
			
			int pos = 0 ;
			// Only the text before the first "*" is used, and it may appear anywhere in a name, so
			// "ab*" matches "xaby.txt". Without "*", the name must match exactly. Results are
			// absolute paths.
			pos = file_name.indexOf("*");
			String search_name = "";
			if (pos!=-1){
				search_name = file_name.substring(0,pos);
			}else {
				search_name = file_name ;
			}
			
			int j = files.length;
			for (int i = 0;i<j;i++){
				if (file_name.indexOf("*")!=-1){//是否有*
					if (files[i].getName().indexOf(search_name)!=-1)//檔名包含*之前的字串
						list.add(files[i].getAbsolutePath());
				}else
					if (files[i].getName().equals(file_name))//若沒有就直接比較 會搜尋所有檔名
						list.add(files[i].getAbsolutePath());
			}
			return list;
		}else
			throw new Exception("Form Directory can't  be found!!");  
		
	}
	
	
	/**刪除符合串的檔案
	 * 
	 * @param file_name
	 * @param form_dir
	 * @throws Exception
	 */
	public static void cleanup(String file_name,String form_dir) throws Exception{
		// searchSplit returns bare names, so each one is resolved against form_dir; the result of
		// delete is not checked.
		List lst = searchSplit(file_name,form_dir);//搜尋串
		
		Iterator it = lst.iterator();
		
		while (it.hasNext()){
			String file_str = (String)it.next();
			File f = new File(form_dir,file_str);
			f.delete();
			
		}
	}
	
	
	/**搜尋符合串(fileName_____0;fileName_____1;fileName_____2....)
	 * 
	 * @param file_name
	 * @param form_dir
	 * @return
	 * @throws Exception
	 */
	public static List searchSplit(String file_name ,String form_dir) throws Exception{
		file_name = file_name + "_____";
		List list = new ArrayList();
		File dir = new File(form_dir);
		if (dir.exists() && dir.isDirectory()){
			File files[] = dir.listFiles();
			List filename_list = new ArrayList();
			
			for (int k = 0 ; k<files.length;k++){
				String strFile = files[k].getName();
				
				
				filename_list.add(strFile);
			}
			
			// Probes indices 0 up to the directory's entry count minus one and keeps the names
			// present, in index order. For example, a directory with 4 entries checks x_____0 to
			// x_____3.
			for (int i= 0 ; i<files.length;i++){
								
					if(filename_list.contains(file_name +i)){
						list.add(file_name+i);
					}
					
				
			}
			return list;
		}else
			throw new Exception("Form Directory can't  be found!!");
	}
	
	
	
	/**
	 * The destination is opened, and so created or emptied, before the source. If the source
	 * cannot be opened, the destination is closed and the error rethrown.
	 */
	public static String copy(File src_file,File dist_file) throws Exception{
		
		FileOutputStream fos = new FileOutputStream(dist_file);
		FileInputStream fis;
		try {
			fis = new FileInputStream(src_file);
		} catch (Exception e) {
			fos.close();
			throw e;
		}
		
		StreamCopier.copy(fis,fos);
		fis.close();
		fos.close();
		return "";
	}
		
}
