package com.norsalin.adari;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public final class ObjectRepository {

	/**
	 * Write an object to the Route file.
	 * @param obj 객체
	 * @param objPath 객체가 저장될 경로
	 * @throws FileNotFoundException 해당 경로가 없거나 존재하지 않을 경우
	 * @throws IOException writeObject 중 예외 발생시
	 */
	public static void saveObject(Object obj, String objPath) throws FileNotFoundException, IOException{
		
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(objPath));
		out.writeObject(obj);
		out.flush();
		out.close();
	}
	
	/**
	 * read those object from the Route files
	 * @param objPath 객체가 위치한 경로
	 * @return 읽어온 객체
	 * @throws StreamCorruptedException 파일이 변형 되었을때, 발생
	 * @throws FileNotFoundException 해당 경로가 없거나 존재하지 않을 경우
	 * @throws IOException readObject 중 예외 발생시
	 * @throws ClassNotFoundException 객체 클래스를 찾지 못할 경우, 발생
	 */
	public static Object readObject(String objPath)
	throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException{

		ObjectInputStream in = new ObjectInputStream(new FileInputStream(objPath));
		Object obj = in.readObject();
		in.close();
		return obj;
	}
}
