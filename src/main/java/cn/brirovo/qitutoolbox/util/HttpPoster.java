package cn.brirovo.qitutoolbox.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPoster 
{
	/**
	 * HTTP POST方式提交数据
	 * @param Url 提交请求的URL
	 * @param Content 提交的内容，将内容转换byte[]，UTF-8编码
	 * @return InputStream
	 */
	public static InputStream postForm(String Url, String Content) 
	{
		if (null == Url)return null;
		HttpURLConnection urlConn = null;
		InputStream is = null;
		try 
		{
			// Null or blank content returns null before any connection is opened.
			if ("".equals(Url.trim()) || null == Content
					|| "".equals(Content.trim()))//确保提交内容不为空
			{
				return null;
			}
			URL url = new URL(Url);
			urlConn = (HttpURLConnection) url.openConnection();
			// 提交模式
			urlConn.setDoOutput(true);
			// All settings must come before connect(), since request properties cannot be set on a
			// connected HttpURLConnection.
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// 设置请求方式
			urlConn.setRequestMethod("POST");
			// 设置通用的请求属性
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// 设置连接超时为30秒
			urlConn.setConnectTimeout(30000);
			// 建立网络连接
			urlConn.connect();
			// 获取URLConnection对象对应的输出流
			byte[] postBytes = Content.getBytes("UTF-8");

			OutputStream outStream = urlConn.getOutputStream();
			// 传递数据
			outStream.write(postBytes);
			outStream.flush();
			outStream.close();
			// 响应成功时返回输入流
			if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
				is = urlConn.getInputStream();
			} else {
				urlConn.disconnect();
			}


		} catch (Exception e) {
			 e.printStackTrace();
			if(null!=urlConn)
			// 与服务器断开
			urlConn.disconnect();
		}
		 
		// A non-200 response or any exception gives null and disconnects. On success the connection
		// stays open and the caller owns the returned stream and must close it.
		return is;
	}
}
