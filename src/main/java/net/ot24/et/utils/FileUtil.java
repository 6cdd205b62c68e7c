/*
 * Static file helpers for copying, recursive deletion, moving, size queries, and reading or
 * writing text, bytes and serialised objects. Text reads open a FileInputStream wrapped in a
 * reader with the charset the caller names, while writeTxtFile uses FileWriter's platform default
 * charset. Several readers return null when the file is absent instead of throwing, so callers
 * must check for null. Streams are closed in finally blocks, except for the reader returned by
 * readFile, which the caller must close.
 */
package net.ot24.et.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {


	/* * 检查所要创建的文件夹/文件名的正确性　　* */
	private boolean checkName(String name) {
		// The regex needs at least two characters. The first and last must not be whitespace or
		// any of \ / : * ? " < > |, and the last must not be '.'; the middle may also contain
		// plain spaces.
		if (name == null || name.length() > 255) {
			return false;
		}
		return name
				.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
	}

	 public static void copyfile(File oldfile, File newfile) throws IOException { 
	    //读入原文件 
	    FileInputStream in = null; 
	    FileOutputStream out = null; 
	    
	    try {
          in = new FileInputStream(oldfile);
          out = new FileOutputStream(newfile);
          int maxCopy = 100 * 1024; // 100k
          // The buffer is capped at 100K and at the bytes available. An empty source gives a
          // zero-length buffer, so read returns 0 and nothing is copied.
          int flen = oldfile.length() < maxCopy? (int)oldfile.length() : maxCopy; 
          int blocksize = Math.min(flen,in.available());
          byte[] buffer=new byte[blocksize];
          int len;
          while((len = in.read(buffer)) > 0){ 
            out.write(buffer, 0, len); 
            // Shrinks the buffer to what remains. For a 250K file the reads are 100K, 100K and
            // 50K; then available() is 0, the buffer is empty, read returns 0 and the loop stops.
            if (in.available() < blocksize){
              buffer = new byte[in.available()];
            }
          } 
        } finally {
          if (in != null) in.close();
          if (out != null) out.close();
        }
	 }
 
  /* 删除文件或目录　　*/
  public static void delFile(File file) {
    // Deletes depth-first, removing the children before their directory, because File.delete fails
    // on a non-empty directory. A missing path only prints a message.
    if (file.exists()) { // 如果文件存在
      if (file.isFile()) { // 如果是文件
        file.delete(); // 删除该文件
      } else if (file.isDirectory()) { // 如果是一个目录
        File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
        for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
          delFile(files[i]); // 把每个文件用这个方法进行迭代
        }
        file.delete(); // 删除文件夹
      }
    } else {
      System.out.println("所删除的文件不存在！");
    }
  }

  /**
   * 取单个文件的大小
   * */
  public static long getFileSizes(File f) {
    // Reads the size through the file channel. Returns 0 when the file is missing or opening it
    // fails.
    long s = 0;
    if (f.exists()) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(f);
        s= fis.getChannel().size();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      finally{
        if(fis != null)
          try {
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    } else {
      System.out.println("文件不存在");
    }
    return s;
  }

  public static void main(String a[]) throws IOException {
    writeTxtFile(new File("c:/cc/xx/t1.txt"),true,"\nwo手机号，\n回车楼\n============\nwo手机号，\n回车楼\n============\nwo手机号，\n回车楼\n============\nwo手机号，\n回车楼\n============");
    String t = FileUtil.readTxtFile2(new File("c:/cc/xx/t1.txt"),"utf-8");
    System.out.println(t);
    
    copyfile(new File("c:/cc/xx/t1.txt"),new File("c:/cc/xx/t2.txt"));
    
    moveFile(new File("c:/cc/xx"),new File("c:/cc/aa"));//移动的子目录
  }

  /**
   * 移动文件或目录
   */
  public static boolean moveFile(File f,File destdir){
    // Creates destdir if needed and renames f to destdir/f's name. The result is renameTo's
    // result, and a directory moves with its contents.
    if(!destdir.exists()) destdir.mkdirs();
    return f.renameTo(new File(destdir, f.getName()));
  }
  
  /**
   * 按指定编码打开文件，文件不存在时返回 null
   */
  public static BufferedReader readFile(File f, String enc) throws FileNotFoundException,
      UnsupportedEncodingException {
    // The caller owns the returned reader and must close it.
    BufferedReader br = null;
    if (!f.exists()) {
      return null;
    }else{
      FileInputStream in = new FileInputStream(f);
      InputStreamReader re = new InputStreamReader(in, enc);
      br = new BufferedReader(re);
    }
    return br;
  }

  /**
   * 读取存放的对象
   */
  public static Object readObject(File f) throws IOException, ClassNotFoundException {
    // A missing file gives null. Closing the ObjectInputStream also closes the underlying stream,
    // so is is closed directly only when the ObjectInputStream constructor failed.
    Object obj = null;
    ObjectInputStream in = null;
    FileInputStream is = null;
    try {
      is = new FileInputStream(f);
      in = new ObjectInputStream(is);
      obj = in.readObject();
    } catch (FileNotFoundException e) {
      // 文件不存在时返回 null
    } finally {
      if (in != null)
        in.close();
      else if (is != null)
        is.close();
    }
    return obj;
  }

  /**
   * Returns null if the file does not exist and an empty list for an empty file. Lines are stored
   * without their terminators.
   */
  public static List readTxtFile(File file, String enc) throws IOException {
    List alLines = null;
    BufferedReader br = null;
    InputStreamReader re = null;
    FileInputStream in = null;
    if (file.exists()) {
      alLines = new ArrayList();
      try {
        in = new FileInputStream(file);
        re = new InputStreamReader(in, enc);
        br = new BufferedReader(re);
        // 读取数据
        String thisLine = br.readLine();
        while (thisLine != null) {
          alLines.add(thisLine);
          thisLine = br.readLine();
        }
      } finally {
        if (br != null)
          br.close();
        if (re != null)
          re.close();
        if (in != null)
          in.close();
      }
    }
    return alLines;
  }

  /**
   * Every line, the last included, is followed by "\n", so CRLF endings become LF and a trailing
   * newline is always present.
   */
  public static String readTxtFile2(File file, String enc) throws IOException {
    String cont = null;
    BufferedReader br = null;
    InputStreamReader re = null;
    FileInputStream in = null;
    if (file.exists()) {
      StringBuffer sb = new StringBuffer();
      try {
        in = new FileInputStream(file);
        re = new InputStreamReader(in, enc);
        br = new BufferedReader(re);
        // 读取数据
        String thisLine = br.readLine();
        while (thisLine != null) {
          sb.append(thisLine).append("\n");
          thisLine = br.readLine();
        }
      } finally {
        if (br != null)
          br.close();
        if (re != null)
          re.close();
        if (in != null)
          in.close();
      }
      cont = sb.toString();
    }
    return cont;
  }

  /**
   * 读取文本文件,但是去掉以注释开始的注释
   * */
  public static String readTxtFileWithNoInfo(File file, String enc)
      throws IOException {
    // Drops whole lines whose first non-whitespace text is "//" and keeps lines where "//" appears
    // later, for example code // note.
    String cont = null;
    BufferedReader br = null;
    InputStreamReader re = null;
    FileInputStream in = null;
    if (file.exists()) {
      StringBuffer sb = new StringBuffer();
      try {
        in = new FileInputStream(file);
        re = new InputStreamReader(in, enc);
        br = new BufferedReader(re);
        // 读取数据
        String thisLine = br.readLine();
        Pattern info = Pattern.compile("^\\s*//");
        while (thisLine != null) {
          Matcher ma = info.matcher(thisLine);
          if (ma.find() && ma.start() == 0) {

          } else {
            sb.append(thisLine).append("\n");
          }
          thisLine = br.readLine();
        }
      } finally {
        if (br != null)
          br.close();
        if (re != null)
          re.close();
        if (in != null)
          in.close();
      }
      cont = sb.toString();
    }
    return cont;
  }

  /**
   * Removes any existing file first, then writes the bytes one at a time through a buffered
   * stream.
   */
  public static void write(File f, byte[] b) throws IOException {
    OutputStream os = null;
    try {
      if (f.exists()) {
        f.delete();
      }
      FileOutputStream dos = new FileOutputStream(f, false);
      os = new BufferedOutputStream(dos);
      for (byte elem : b) {
        os.write(elem);
      }
    } finally {
      if (os != null)
        os.close();
    }
  }

  public static void writeObject(File f, Object obj) throws IOException {
    ObjectOutputStream os = null;
    try {
      if (f.exists()) {
        f.delete();
      }
      FileOutputStream dos = new FileOutputStream(f, false);
      os = new ObjectOutputStream(dos);
      os.writeObject(obj);
    } finally {
      if (os != null)
        os.close();
    }
  }

  /**
   * A null content is a no-op. Missing parent directories are created. append chooses between
   * adding to the file and replacing its contents.
   */
  public static void writeTxtFile(File f, boolean append, String content)
      throws IOException {
    if (content == null)
      return;// 不做任何处理
    File fp = f.getParentFile();
    if (fp != null && !fp.exists()) {
      fp.mkdirs();
    }
    FileWriter fw = null;
    BufferedWriter bw = null;
    try {
      fw = new FileWriter(f, append);
      bw = new BufferedWriter(fw);
      bw.write(content);
    } finally {
      if (bw != null)
        bw.close();
      if (fw != null)
        fw.close();
    }
  }

  /**
   * Picks the largest unit below the next threshold: 1536 gives "1.50K" and 500 gives "500.00B".
   * The "#.00" pattern drops the leading zero, so 0 gives ".00B".
   */
  public String FormetFileSize(long fileS) {// 使用到文件单位转换
    DecimalFormat df = new DecimalFormat("#.00");

    String fileSizeString = "";
    if (fileS < 1024) {
      fileSizeString = df.format((double) fileS) + "B";
    } else if (fileS < 1048576) {
      fileSizeString = df.format((double) fileS / 1024) + "K";
    } else if (fileS < 1073741824) {
      fileSizeString = df.format((double) fileS / 1048576) + "M";
    } else {
      fileSizeString = df.format((double) fileS / 1073741824) + "G";
    }
    return fileSizeString;

  }

}
