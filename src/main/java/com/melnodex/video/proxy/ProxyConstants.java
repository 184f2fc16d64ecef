/*
 * Holds the strings used to recognize and build HTTP messages on a loopback proxy, plus two
 * holders: RequestHeader, which keeps a raw request header with its byte range and can flag HEAD
 * requests or widen the range end, and ProxyChunk, a block of response data with its position and
 * total.
 */
package com.melnodex.video.proxy;

import android.text.TextUtils;

public class ProxyConstants {
	public static final String LOCAL_IP_ADDRESS = "127.0.0.1";
	public static final String HTTP_REQUEST_BEGIN = "GET ";
	public static final String HTTP_HEAD_REQUEST_BEGIN = "HEAD ";
	
	public static final String HTTP_RESPONSE_BEGIN = "HTTP/";
	public static final String HTTP_REQUEST_LINE1_END = " HTTP/";
	
	public static final String HTTP_HEADER_END = "\r\n\r\n";
	public static final int HTTP_PORT = 80;
	
	public static class RequestHeader{
		public String header;
		public long endPos;
		public long startPos;
		public boolean isHead;
		
		/**
		 * Leaves isHead at its previous value when header is null or empty; otherwise a header
		 * that begins with "HEAD " sets it true and anything else sets it false.
		 */
		public void checkHead(){
			if(TextUtils.isEmpty(header)){
				return ;
			}
			isHead = header.startsWith(HTTP_HEAD_REQUEST_BEGIN);
		}
		
		public void updateRange(long total){
			if(TextUtils.isEmpty(header) || endPos <= 0){
				return ;
			}
			// Only the end of the byte range is replaced. For example, endPos 1000 and total 5000
			// turn "bytes=0-1000" into "bytes=0-5000", and a 1000 elsewhere in the header stays.
			// Nothing changes when endPos is 0 or less.
			header = header.replaceFirst("(bytes=\\d*-)" + endPos + "(?!\\d)", "$1" + total);
			endPos = total;
		}
	}
	
	public static class ProxyChunk{
		public byte[] data;
		public byte[] other;
		public long position;
		public long duration;
		public long total;
		public int statusCode = 200;
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			// A null data array makes new String throw, and the catch then returns null instead of
			// any text.
			try{
				sb.append(new String(data)+"\n");
				if(other!=null){
					sb.append("other is "+other.length+"\n");
				}else{
					sb.append("other is null\n");
				}
				sb.append("position:"+position+"\n");
				sb.append("duration:"+duration+"\n");
			}catch(Exception e){
				return null;
			}
			return sb.toString();
		}
	}
}
