/*
 * Uploads a local file to the weibo MSS upload API, either as one multipart POST or piece by
 * piece, and can also issue a repost request for an existing file id. An access token must be set
 * through setAccessToken before any request, and an optional file id through setFileId is sent
 * with piece uploads. For piece uploads, computePieceMd5s fills the per-piece and whole-file MD5
 * state that uploadPiece then sends, and nextPiece records which piece to send next after a
 * success. Each public call returns an MssResult whose code is 200 by default, 1 for bad input,
 * 400 for a missing token, 2 for read or network failures, or whatever the server's JSON yields.
 */
package com.sina.hongweibo.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.DigestUtil;
import com.sina.hongweibo.exception.NetworkException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class Uploader
{
    private static final String logTag = Uploader.class.getName();
	
    public static final String source = Constants.sessionKey;
    /**
     * Appended after the access token on every request URL.
     */
    private static final String extraParams = "&c=" + Constants.signKey;
    
	/**
	 * One-based number of the piece to send next; it advances only when uploadPiece gets code 200
	 * back, so callers can resume from getNextPiece.
	 */
	private int nextPiece = 1;
	/**
	 * Hex MD5 of each piece in file order, so piece n's hash sits at index n-1.
	 */
	private Vector pieceMd5s = new Vector(5);
	private String fileMd5;
	private String fileId = "";
    private String accessToken = "";
	private Context context;
	/**
	 * Set by the body writers when reading the file fails, and cleared by the callers just before
	 * writing, so a stale failure never leaks into the next request.
	 */
	private boolean readFailed = false;
	
	public Uploader(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Every part starts with the same boundary that the Content-Type headers declare, so all
	 * writers and headers must change together.
	 */
	private void writeFormField(OutputStream out, String field, String value) throws IOException
    {
        StringBuilder sb = new StringBuilder(10);

        sb.setLength(0);
        sb.append("--0xKhTmLbOuNdArY").append("\r\n");// 必须多两个杠码后一个是回车
        sb.append("content-disposition: form-data; name=\"").append(field);
        sb.append("\"\r\n\r\n");
        sb.append(value).append("\r\n");

        out.write(sb.toString().getBytes());
    }

    /**
     * Copies exactly size bytes, or fewer if the stream ends first, from the caller's stream into
     * the body; the stream is neither reset nor closed, so consecutive calls with one stream send
     * consecutive pieces.
     */
    private void writeFilePart(OutputStream out, 
    		                   BufferedInputStream is, 
    		                   int size,
    		                   String filename)
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append("--0xKhTmLbOuNdArY").append("\r\n");
        sb.append("content-disposition: form-data; name=\"file\"; filename=\"").append(filename).append("\"\r\n");
        sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
        
        try
        {
        	out.write(sb.toString().getBytes());
        	int bytesRead = 0;
			int bufferSize = 10240;
			byte[] buffer = new byte[bufferSize];
			while(bytesRead != -1 && size > 0)
			{
				// Once fewer than a full buffer's bytes remain, the read length is capped at size
				// so no bytes of the next piece are consumed.
				if(size > bufferSize)
				{
					bytesRead = is.read(buffer);
				}
				else
				{
				    bytesRead = is.read(buffer, 0, size);
				}
				if(bytesRead != -1)
				{
				    out.write(buffer, 0, bytesRead);
				    size -= bytesRead;
				}
			}
			//发送文件数据结束符
			out.write("\r\n".getBytes());
        }
        catch (IOException ioe)
        {
            Log.e("upload", ioe.toString());
            readFailed = true;
        }
    }
    
    /**
     * Hashes the file in chunks of pieceSize bytes, giving one MD5 per chunk plus one running MD5
     * over the whole file; for example a 25000-byte file with pieceSize 10000 yields three piece
     * hashes covering 10000, 10000 and 5000 bytes.
     */
    private boolean computePieceMd5s(File file, int pieceSize)
    {
    	boolean result = false;
    	// Old hashes are cleared first, so a failure part way leaves partial piece hashes and an
    	// empty file MD5 rather than mixing in a previous file.
    	pieceMd5s.clear();
    	fileMd5 = "";
    	FileInputStream in = null;
    	try 
		{
			MessageDigest md5Digester = MessageDigest.getInstance("MD5");
			byte[] b = new byte[pieceSize];
			in = new FileInputStream(file);
			int len;
			MessageDigest pmd5;
			while ((len = in.read(b)) != -1)
			{
				pmd5 = MessageDigest.getInstance("MD5");
				pmd5.update(b, 0, len);
				String pieceMd5 = DigestUtil.toHexString(pmd5);
			    pieceMd5s.add(pieceMd5);
			    md5Digester.update(b, 0, len);
			}
			//在这里pieceMd5s的大小必须和总的分片数量相等
			fileMd5 = DigestUtil.toHexString(md5Digester);
			result = true;
		} 
		catch (NoSuchAlgorithmException e1) 
	    {
	        log(logTag, e1.getMessage());
	    } 
	    catch (IOException e2) 
	    {
	    	log(logTag, e2.getMessage());
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e3)
				{
					log(logTag, e3.getMessage());
				}
			}
		}
		
		return result;
    }
    
    /**
     * Writes the file part for a whole-file upload, streaming the complete file in 10240-byte
     * chunks; unlike writeFilePart it opens and closes its own stream.
     */
    private void writeFileContent(OutputStream out, File file)
    {
    	InputStream instream = null;
        BufferedInputStream bis = null;
        
    	try
        {
            String filename = file.getName();
            instream = new FileInputStream(file);

            StringBuilder sb = new StringBuilder();
            sb.append("--0xKhTmLbOuNdArY").append("\r\n");
            sb.append("content-disposition: form-data; name=\"file\"; filename=\"").append(filename).append("\"\r\n");
            sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
            out.write(sb.toString().getBytes());
            
            bis = new BufferedInputStream(instream);
            
            //每次传输的数据包的包长度
        	int maxSize = 10240;
	        byte[] buffer = new byte[maxSize];
	        for (int len; (len = bis.read(buffer)) != -1; )
	        {
	            out.write(buffer, 0, len);
	        }
	        
            //发送文件数据结束符
            out.write("\r\n".getBytes());
        }
        catch (IOException e)
        {
            log(logTag, e.getMessage());
            readFailed = true;
        }
        finally
	    {
        	if (instream != null) 
        	{
	            try 
	            {
	            	instream.close();
	            } 
	            catch (IOException e) 
	            {
	            	log(logTag, e.getMessage());
	            }
	        }
        	if (bis != null) 
        	{
	            try 
	            {
	            	bis.close();
	            } 
	            catch (IOException e) 
	            {
	            	log(logTag, e.getMessage());
	            }
	        }
	    }
    }
    
    /**
     * The closing boundary carries the trailing two dashes that end the multipart body, and must
     * come after every part.
     */
    private void writeEndBoundary(OutputStream out) throws IOException
    {
        out.write("--0xKhTmLbOuNdArY--\r\n".getBytes());
    }
    
    /**
     * Reads the stream to its end and converts the bytes with the platform default charset; a null
     * stream gives an empty string.
     */
    private String readString(InputStream in) throws IOException
    {
        if(in == null)
            return "";

        ByteArrayOutputStream baos = null;
        byte[] buf = new byte[4096];
        String result = "";
        try {
            baos = new ByteArrayOutputStream();
            int readLen = 0;
            while((readLen = in.read(buf)) > -1)
            {
                baos.write(buf, 0, readLen);
            }
            baos.flush();
            result = baos.toString();
        } catch (IOException e) {
        	log(logTag, e.getMessage());
            throw e;
        }finally{
            if(baos != null){
                try{
                    baos.close();
                }catch(IOException e){
                    throw e;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Uploads one piece, pieceNumber of pieceTotal, taking pieceLength bytes from content, which
     * must already be positioned at that piece's start. Piece hashes are recomputed from filename
     * when isComputePmd5 is true; otherwise those from an earlier call or from setPieceMd5s are
     * used.
     */
    public MssResult uploadPiece(AccountInfo accountInfo, String taskid, BufferedInputStream content, File filename, int pieceNumber, int pieceTotal, int pieceLength, boolean isComputePmd5)
    {
    	MssResult result = new MssResult();
    	result.setCode(200);
    	InputStream in = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream(50 * 1024);
    	long filelength = filename != null ? filename.length() : 0;
    	String simpleFilename = filename != null ? filename.getName() : null;
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
    	// Rejects a missing file or stream, a piece number below one, an empty file, or a file
    	// shorter than one piece, all with code 1.
    	if(filename == null || !filename.exists() || content == null || pieceNumber < 1 || filelength <= 0 || filelength < pieceLength)
    	{
    		result.setCode(1);
    		return result;
    	}
    	
    	try
    	{
    		String url = "https://upload.api.weibo.com/2/mss/piece_upload.json?source=" + source;
            url += "&tuid=" + taskid;
            // The file id is added only when one was set, so a first upload can go without it.
            if(!TextUtils.isEmpty(fileId))
            {
                url += "&fid=" + fileId;
            }
            
            if(TextUtils.isEmpty(accessToken))
            {
                result.setCode(400);
                return result;
            }
            
            url += "&access_token=" + accessToken + extraParams;
            
    		HttpClient hc = NetworkUtils.getHttpClient(context);
            
            HttpPost httppost = new HttpPost(url);
            //分片上传，开始计算分片的md5值
            if(isComputePmd5)
            {
            	// Splitting uses pieceLength, so the piece boundaries hashed here match those read
            	// from content only if the caller uses the same pieceLength for every piece.
            	if(!computePieceMd5s(filename, pieceLength))
            	{
            		result.setCode(1);
            		return result;
            	}
            }
            // A piece number beyond the number of known hashes, for instance 4 when only three
            // hashes exist, gives code 1 without sending anything.
            if(pieceMd5s.size() >= pieceNumber)
            {
            	//pmd5
    	        params.add(new BasicNameValuePair("pmd5", (String) pieceMd5s.get(pieceNumber-1)));
            	//md5
    	        params.add(new BasicNameValuePair("md5", fileMd5));
    	        //mss文件名
    	        params.add(new BasicNameValuePair("filename", simpleFilename));
            }
    	    else
    	    {
    	    	result.setCode(1);
    	    	return result;
    	    }
            
            // The body is built fully in memory in this order: the piece data part, then the pmd5,
            // md5 and filename fields, then the end boundary.
            readFailed = false;
            writeFilePart(out, content, pieceLength, simpleFilename);
            if(readFailed)
            {
                result.setCode(2);
                return result;
            }
            
            for (NameValuePair part : params)
			{
	        	writeFormField(out, part.getName(), part.getValue());
			}
            
            writeEndBoundary(out);
			
            byte[] data = out.toByteArray();
            ByteArrayEntity postBody = new ByteArrayEntity(data);
            httppost.setEntity(postBody);
            
            //分片标志
            httppost.setHeader("Connection", "close");
            httppost.setHeader("Content-Type", "multipart/form-data; boundary=0xKhTmLbOuNdArY");
            httppost.setHeader("X-FilePiece", pieceNumber + "/" + pieceTotal);
            // The range is one-based and its end is capped at the file length; with pieceLength
            // 1000, piece 3 of a 2500-byte file gives bytes2001-2500/2500.
            httppost.setHeader("Content-Range", "bytes" + ((pieceNumber - 1) * pieceLength + 1) + "-" + (pieceNumber*pieceLength > filelength ? filelength : pieceNumber * pieceLength) + "/" + filelength);

            HttpResponse response = hc.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            
            in = response.getEntity().getContent();
                            
            String json = readString(in);

            // Both branches parse the JSON into the result, but only a 200 status allows nextPiece
            // to advance.
            if(statusCode != 200)
            {
            	result = new MssResult(json);
            	return result;
            }
            else
            {
            	result = new MssResult(json);
            	if(result.getCode() == 200)
            	{
            		//分片成功，切换到下一个分片上传
            		nextPiece = pieceNumber + 1;
            	}
            }
    	}
    	catch (NetworkException e)
    	{
    		result.setCode(2);
            log(logTag, e.getMessage());
        }
    	catch (IOException e)
        {
    		result.setCode(2);
            log(logTag, e.getMessage());
        }
    	finally
	    {
    	    if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	            }
	        }
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            }
	        }
	    }
    	
    	return result;
	}
	
	/**
	 * Sends the whole file in one multipart POST with no form fields besides the file part; it
	 * does not use or change the piece hashes or nextPiece.
	 */
	public MssResult upload(AccountInfo accountInfo, String taskid, File file)
    {
        MssResult result = new MssResult();
        result.setCode(200);
        if(file == null || !file.exists())
        {
            result.setCode(1);
            return result;
        }

        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(50 * 1024);

        try
        {
        	String url = "https://upload.api.weibo.com/2/mss/upload.json?source=" + source;
            url += "&tuid=" + taskid;
            // The token check comes before any body is built, so a missing token costs no file
            // read.
            if(TextUtils.isEmpty(accessToken))
            {
                result.setCode(400);
                return result;
            }
            
            url += "&access_token=" + accessToken + extraParams;
            
    		HttpClient hc = NetworkUtils.getHttpClient(context);
            
            
            HttpPost httppost = new HttpPost(url);
            
            httppost.setHeader("Connection", "close");
            httppost.setHeader("Content-Type", "multipart/form-data; charset=utf-8; boundary=0xKhTmLbOuNdArY");

            readFailed = false;
            writeFileContent(out, file);
            if(readFailed)
            {
                result.setCode(2);
                return result;
            }
            writeEndBoundary(out);
            
            byte[] data = out.toByteArray();
            ByteArrayEntity postBody = new ByteArrayEntity(data);
            httppost.setEntity(postBody);

            HttpResponse response = hc.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            
            in = response.getEntity().getContent();
            
            String json = readString(in);
            // The result comes from the response JSON whatever the status, so the caller reads the
            // outcome from its code.
            if(statusCode == 200)
            {
            	result = new MssResult(json);
            }
            else
            {
            	result = new MssResult(json);
            }
        }catch (NetworkException e) {
        	result.setCode(2);
            log(logTag, e.getMessage());
        }
        catch (IOException e)
        {
        	result.setCode(2);
            log(logTag, e.getMessage());
        }finally{
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                	log(logTag, e.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }
	
	//发起一个复本服务
	public MssResult repost(AccountInfo accountInfo, String taskid, String fileid)
	{
		MssResult result = new MssResult();
    	result.setCode(200);
    	InputStream in = null;
    	try
    	{
    		String url = "https://upload.api.weibo.com/2/mss/repost.json?source=" + source;
            url += "&tuid=" + taskid;
            url += "&fid=" + fileid;
            
            if(TextUtils.isEmpty(accessToken))
            {
                result.setCode(400);
                return result;
            }
            
            url += "&access_token=" + accessToken + extraParams;
            
    		HttpClient hc = NetworkUtils.getHttpClient(context);
    		
    		HttpGet httpget = new HttpGet(url);
    		
    		httpget.setHeader("Connection", "close");

            HttpResponse response = hc.execute(httpget);
            int statusCode = response.getStatusLine().getStatusCode();
            
            in = response.getEntity().getContent();
                            
            String json = readString(in);
            
            log(logTag, "repost() response = " + json);

            if(statusCode != 200)
            {
            	result = new MssResult(json);
            	return result;
            }
            else
            {
            	result = new MssResult(json);
            }
    	}
    	catch (NetworkException e)
    	{
    		result.setCode(2);
            log(logTag, e.getMessage());
        }
    	catch (IOException e)
        {
    		result.setCode(2);
            log(logTag, e.getMessage());
        }
    	finally
	    {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            }
	        }
	    }
		return result;
	}
	
	public static void log(String tag, String msg) 
    {
    }
	
	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}
	
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	
	/**
	 * Joins the file MD5 and the comma-separated piece MD5s with a bar, using NULL for either side
	 * when it is empty; with hashes a1, a2 and a file hash f it gives f|a1,a2, and before any
	 * hashing it gives NULL|NULL.
	 */
	public String getUploadKey()
	{
		StringBuffer buffer = new StringBuffer();
		if(TextUtils.isEmpty(fileMd5))
		{
			buffer.append("NULL");
		}
		else
		{
			buffer.append(fileMd5);
		}
		buffer.append("|");
		if(pieceMd5s.size() == 0)
		{
			buffer.append("NULL");
		}
		else
		{
			for(int j=0;j < pieceMd5s.size();j++)
	    	{
				buffer.append(pieceMd5s.get(j));
				if(j != pieceMd5s.size() - 1)
				{
					buffer.append(",");
				}
	    	}
		}
    	log(logTag, "getUploadKey = " + buffer.toString());
    	return buffer.toString();
	}
	
	public int getNextPiece()
	{
		return nextPiece;
	}
	
	/**
	 * Returns the internal vector itself, so changes made by the caller alter the hashes later
	 * uploads send.
	 */
	public Vector getPieceMd5s()
	{
		return pieceMd5s;
	}
	
	/**
	 * Copies the given hashes into the existing vector, so the caller's vector is not kept; null
	 * leaves it empty.
	 */
	public void setPieceMd5s(Vector pieceMd5s)
	{
		this.pieceMd5s.clear();
		//把pieceMd5s的值全部拷贝到this.pieceMd5s中
		if(pieceMd5s != null)
		{
			this.pieceMd5s.addAll(pieceMd5s);
		}
	}
	
	public String getFileMd5()
	{
		return fileMd5;
	}
	
	public void setFileMd5(String fileMd5)
	{
		this.fileMd5 = fileMd5;
	}
	
	/**
	 * Clears the per-file hash state and restarts at piece 1; the file id and access token are
	 * kept.
	 */
	public void reset()
	{
		pieceMd5s.clear();
    	fileMd5 = "";
    	nextPiece = 1;
	}
}
