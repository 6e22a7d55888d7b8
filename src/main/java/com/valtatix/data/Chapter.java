/*
 * Holds one chapter's fields along with its book's index fields; copy returns a new Chapter with
 * every field assigned from this one.
 */
package com.valtatix.data;


public class Chapter {

	
	//**index info
	public String bookname="";
	public String author="";
	public String date="";
	public String total="0";
	//**chapter info
	public String name="";
	public String info="";
	public String path="";

	public Chapter copy()
	{
		Chapter obj=new Chapter();
		obj.bookname=bookname;
		obj.author=author;
		obj.date=date;
		obj.total=total;
		obj.name=name;
		obj.info=info;
		obj.path=path;
		
		
		return obj;
	}
	

}
