package com.AlneNor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
* TCP line client: one connection to HostName:TcpPort; Print sends one line, Read waits for one line.
*/
public class piTcpClient {
	private Socket _Socket=null;
	private BufferedReader _Reader=null;
	private PrintWriter _Writer=null;
	public piTcpClient(String HostName,int TcpPort)throws Exception{
		super();
		_Socket=new Socket(HostName,TcpPort);
		try{
			_Reader=new BufferedReader(new InputStreamReader(_Socket.getInputStream(),"UTF-8"));
			_Writer=new PrintWriter(new OutputStreamWriter(_Socket.getOutputStream(),"UTF-8"),true);
		}catch(Exception e){
			Close();
			throw e;
		}
	}
	/**
	* Closes the connection
	*/
	public void Close()throws Exception{
		_Socket.close();
	}
	/**
	* Sends one line
	*/
	public void Print(String Line)throws Exception{
		_Writer.print(Line+"\r\n");
		_Writer.flush();
		if (_Writer.checkError()) throw new Exception("piTcpClient: connection lost");
	}
	/**
	* Reads one line; an Exception when the server has closed the connection
	*/
	public String Read()throws Exception{
		String _Line=_Reader.readLine();
		if (_Line==null) throw new Exception("piTcpClient: connection closed");
		return _Line;
	}
}
