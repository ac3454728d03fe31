/*
 * Runs one print batch. It first turns each image in a folder into a PDF in an output folder and
 * deletes the image. Then it sends every file in the output folder through a shell pipeline to the
 * printer. It sleeps one minute per file sent and then deletes everything in the output folder.
 * All three steps use the paths fixed in the constructor.
 */
package m.q.common.util;

import java.io.File;
import java.io.IOException;

public class PrintWorker implements Runnable{
	
	private String pdfDirectory;
	private String imgDirectory;
	private String acroread;
	/**
	 * Minutes to wait before cleanup; startPrint adds one per file sent, and the field is never
	 * reset, so a second run on the same instance waits for the total of both runs.
	 */
	private int second = 0;
	
	public PrintWorker(String imgDirectory,String pdfDirectory,String location)
	{
		this.pdfDirectory=pdfDirectory;
		this.imgDirectory=imgDirectory;
		this.acroread=location;
		
	}

	/**
	 * Conversion needs both folders, while printing and cleanup need only the PDF folder; an
	 * interrupted sleep skips the cleanup.
	 */
	public void run() {
		System.out.println("##############Start Batch Work##############");
		try {
			if(imgDirectory!=null && pdfDirectory!=null)
			{
				imgTransformPdf();
			}
			if(pdfDirectory!=null)
			{
				startPrint();
				Thread.sleep(second*60*1000);
				cleanPdfFile();
			}else{
				System.out.println("Not Found Any File");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
		System.out.println("##############     start print    ##############");
	}
	
	private synchronized void imgTransformPdf() throws IOException {

		File directory = new File(imgDirectory);
		File pdf_irectory = new File(pdfDirectory);
		if(!pdf_irectory.exists())
		{
			pdf_irectory.mkdir();
		}
		// A null listing, when the image path is not a readable folder, skips conversion entirely.
		File[] img = directory.listFiles();
		if (img != null) {
			String[] pdf = new String[img.length];
			for (int i = 0; i < img.length; i++) {
				// Files without a dot keep a null entry and are neither converted nor deleted; for
				// example, "a.jpg" becomes "a.pdf", and "README" is skipped.
				if (img[i].getName().lastIndexOf(".") != -1) {
					pdf[i] = img[i].getName().substring(0,img[i].getName().lastIndexOf("."))+".pdf";
				}
			}
			int total = 0;
			for (int i = 0; i < img.length; i++) {
				if (pdf[i] != null) {
					total++;
					// The output gets an "imag" prefix: "a.jpg" is written as "<pdf
					// folder>/imaga.pdf".
					String _pdf =pdf_irectory.getCanonicalPath()+"/imag"+pdf[i];
					String _img =img[i].getPath();
					iTextUtil itext = new iTextUtil(_pdf);
					try {
						itext.addImage(_img);
						itext.close(false, false);
					} finally {
						// The stream is closed even if adding the image fails; the image file is
						// deleted only after a successful conversion.
						itext.getAsStream().close();
					}
					System.out.println("Set " + _img + " Change To:"+ _pdf	+ " File");
					File d = new File(_img);
					if (d.delete()) {
						System.out.println(">>>Del " + _img	+ " Success");
					} else {
						System.out.println(">>>Del " + _img	+ " Fail");
					}
				}
			}
			System.out.println("total = " + total + "pdf");
		}
	}
	
	
	private void startPrint()
	{
		File pdfDir = new File(pdfDirectory);
		File[] fileArray=pdfDir.listFiles();
		if(fileArray!=null){
			for(int i=0;i<fileArray.length;i++)
			{
				// Counted before the exec, so a file whose command fails to start still adds a
				// minute to the wait.
				second++;
				try {
					System.out.println("cat "+fileArray[i].toString()+" | "+acroread+" -toPostScript | lp");
					// The pipe needs a shell to run.
					Runtime.getRuntime().exec(new String[]{"sh", "-c", "cat \"$1\" | "+acroread+" -toPostScript | lp", "sh", fileArray[i].toString()});
					System.out.println("Print "+fileArray[i].toString()+"   success");
				} catch (IOException e) {
					System.out.println(e.getMessage());
				}	
			}
		}
	}
	
	/**
	 * Deletes every entry in the PDF folder, including files that were not made by this batch; a
	 * failed delete is only reported.
	 */
	private void cleanPdfFile()
	{
		File clean = new File(pdfDirectory);
		File[] list = clean.listFiles();
		if(list!=null){
			for(int i=0;i<list.length;i++)
			{
				if(list[i].delete())
				{
					System.out.println("delete"+list[i].toString()+"success");
				}else{
					System.out.println("delete"+list[i].toString()+"fail");
				}	
			}
		}
	}

}
