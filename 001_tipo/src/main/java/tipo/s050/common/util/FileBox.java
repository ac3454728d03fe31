/*
 * Static file helpers: move, copy and delete, which wrap failures in S050Exception with a message
 * key and the paths involved; whole-file reads into bytes or a String; chunked writes; and Swing
 * choosers for zip or pfx files. The zip choosers open in a folder taken from a settings key and
 * write the chosen folder back through ConstantLoader, so the next dialog starts there. getRoot
 * derives a folder from the base folder setting, and accept checks a file's extension.
 */
package tipo.s050.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.apache.commons.util.FileUtils;
import org.apache.commons.util.ZipFilter;

import tipo.s050.common.exception.S050Exception;

public class FileBox {

	private static final int BUFFER_SIZE = 10240;
	
	/**
	 * Moves by copying and then deleting the source, not by renaming. If the delete fails, the
	 * copy stays at newPath and the source is kept, and the IOException is wrapped.
	 */
	public static void moveFile(String orgPath,String newPath) throws S050Exception{
        try {
            File in = new File(orgPath);
            File out = new File(newPath);
            // Any existing target is removed first, and the result of that delete is ignored.
            if(out.exists())
           		out.delete();
            FileUtils.copy(in,out);
            if(!in.delete())
            	throw new IOException(orgPath);
        } catch (Exception e) {
        	throw new S050Exception("S050.Error.File.Move.Fail",orgPath,newPath,e);
        }

    }
    
	public static void copyFile(String orgPath,String newPath) throws S050Exception{
        try {
            File in = new File(orgPath);
            File out = new File(newPath);
            if(out.exists())
           		out.delete();
            FileUtils.copy(in,out);
        } catch (Exception e) {
        	throw new S050Exception("S050.Error.File.Copy.Fail",orgPath,newPath,e);
        }

    }
    /**
     * File.delete returns false for a missing file as well as for a locked one, so both cases
     * throw.
     */
    public static void deleteFile(String filePath) throws S050Exception {
        File file = new File(filePath);
        boolean flag = file.delete();
        if(!flag){
        	throw new S050Exception("S050.Error.File.Delete.Fail",filePath);
        }
    }
    
    
    /**
     * @param filePath
     * @return
     */
    public static String getFileStr(String filePath)throws S050Exception{
    
    	// Decodes with the platform default charset, and gives "" for an empty file.
    	byte[] bytes = getFileBytes(filePath);
        if(bytes != null){
            if(bytes.length > 0)
               return new String(bytes);
            else
               return "";
        }
 
        return "";
    }
    
    /**
     * @param filePath
     * @return
     */
    public static byte[] getFileBytes(String filePath)throws S050Exception{
    	FileInputStream in = null;
		BufferedInputStream bufIn = null;
		ByteArrayOutputStream out = null;
		
    	try{
			in = new FileInputStream(filePath);
			bufIn = new BufferedInputStream(in);
			out = new ByteArrayOutputStream();
		
			byte[] bytes = new byte[BUFFER_SIZE];
			int readCount = 0;
		
			while ( (readCount=bufIn.read(bytes)) != -1 ) {
				out.write(bytes,0,readCount);
			}
			// The array is built before finally closes the streams, and closing a
			// ByteArrayOutputStream does not affect it.
			return out.toByteArray();
    	}catch(Exception e){
    		throw new S050Exception("S050.Error.File.Read.Fail",filePath,e);
    	}finally{
			try{
				if( bufIn != null){
					bufIn.close();	
				}
				
				if( in != null ){
					in.close();
				}
				if ( out != null ) {
					out.close();
				}
			}catch(Exception e){
            
			}    		
    	}
    }


	/**
	 * @param filePath
	 * @param bytes
	 * @return void
	 */
	public static void writeToFile(String filePath,byte[] bytes) throws S050Exception{
		FileOutputStream out = null;
		BufferedOutputStream bufOut = null;
		
		try{
			out = new FileOutputStream(filePath);
			bufOut = new BufferedOutputStream(out);
			// Writes in BUFFER_SIZE slices; for example, 25000 bytes go out as 10240, 10240 and
			// 4520. An empty array writes nothing but still truncates or creates the file.
			for(int i = 0;i < bytes.length;i+=BUFFER_SIZE){
				bufOut.write(bytes,i,Math.min(BUFFER_SIZE,bytes.length-i));
				bufOut.flush();
			}
			// Closing inside try means a failed final flush surfaces as an S050Exception; the
			// second close in finally then has nothing left to write.
			bufOut.close();
			out.close();
		}catch(Exception e){
			throw new S050Exception("S050.Error.File.Write.Fail",filePath,e);
		}finally{
            try{
                if( bufOut != null ){
                    bufOut.close();
				}
                
				if( out != null ){
					out.close();
				}
            }catch(IOException e){
            
				
			}
		}
	}
	
	/**
	 * @return File
	 */
	public static File getSelectFile(String folderName,JComponent parent) {
		// folderName is a settings key whose value is the starting folder, and the chosen folder
		// is stored back under the same key.
		String dir = ConstantLoader.getProperty(folderName);
        JFileChooser chooser = new JFileChooser(dir);
		
        chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new ZipFilter());
        int returnVal = chooser.showOpenDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
             return null;
        }
        File file = chooser.getSelectedFile();
        // The folder is saved before validation, so even a rejected choice moves the next dialog's
        // starting point.
        ConstantLoader.updateProperty(folderName,file.getParent());
        if(!file.exists() || !file.isFile()){
			UIUtility.showWrong(
					parent,
					Message.getMsg("S050.OperationWarning.Common.FileNotFound",null)
				);
			return null;
        }else if(!file.getName().toLowerCase().endsWith(".zip")){
			UIUtility.showWrong(
					parent,
					Message.getMsg("S050.OperationWarning.Common.FileNotAccept",null)
				);   
			return null;         	
        }
		return file;	
	}

	/**
	 * @return String
	 */
	public static String getSelectFilePath(JComponent parent) {
		String file_path = "";	
        // Unlike the zip choosers, this one starts in the default folder, stores nothing and does
        // not check that the file exists; it returns null on cancel.
        JFileChooser chooser = new JFileChooser();
		
        chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new PfxFilter());
        int returnVal = chooser.showOpenDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
             return null;
        }
        File file = chooser.getSelectedFile();
        file_path = file.getPath();
		return file_path;	
	}

    /**
     * Uses the BaseFolder setting, or "." when it is blank. It cuts the absolute path at its last
     * backslash and then takes the parent; for example, C:\app\tipo\bin becomes C:\app\tipo and
     * then C:\app. It returns "" when the folder does not exist.
     */
    public static String getRoot(){
    	String base = ConstantLoader.getProperty("tipo.s050.constant.system.BaseFolder");
        if((base == null)  || (base.trim().length()<=0)){
            base = ".";
        }
        File basePath = new File(base);
        if(basePath.exists()){
            base = basePath.getAbsolutePath();
            String root = new File(base.substring(0,base.lastIndexOf("\\"))).getParent();
            if(root == null)
               return base;
            else
               return root;
        }else
           return "";
	}


    public static boolean accept(File f){
    	return accept(f,"zip");
    }

    public static boolean accept(File f,String type){
    	// Only the file name is lowercased, so type must be given in lower case; accept(f, "ZIP")
    	// never matches.
    	return f.getName().toLowerCase().endsWith("."+type) && f.isFile();
    }
    

    public static File[] getSelectFiles(String folderName,JComponent parent){
            String dir = ConstantLoader.getProperty(folderName);
        	JFileChooser chooser = new JFileChooser(dir);
        	chooser.setMultiSelectionEnabled(true);
        	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);  
           
            chooser.setFileFilter(new ZipFilter());
            
            int returnVal = chooser.showOpenDialog(parent);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                 return null;
            }
            File[] multiFiles = chooser.getSelectedFiles();
            for(int i=0;i<multiFiles.length;i++){
                File file = multiFiles[i];
                // Saved for each file in turn, so the stored folder is the last one checked before
                // any rejection.
                ConstantLoader.updateProperty(folderName,file.getParent());
                if(!file.exists() || !file.isFile()){
					UIUtility.showWrong(
						parent,
						Message.getMsg("S050.OperationWarning.Common.FileNotFound",null)
					);
					// One missing or non-zip file rejects the whole selection.
					return null;
                }else if(!file.getName().toLowerCase().endsWith(".zip")){
					UIUtility.showWrong(
						parent,
						Message.getMsg("S050.OperationWarning.Common.FileNotAccept",null)
					);
					return null;
                }
            }
            return multiFiles;

    }
}
