/*
 * Stores level progress and trophy flags in two DemoController stores, Common and Trophy, and
 * copies progress to and from Game.levelScreen. Each progress record holds 16 big-endian bytes,
 * maxStep and maxStage as ints and then totalScore as a long, under record id mode+1 for modes 0
 * to 3. The trophy store holds 100 four-byte flag records, filled with -1 when first used and set
 * to 1 at the index in LevelScreen.lastIndex.
 */
package com.pelvoto.chuzzlemindbender;

import app.storage.DemoController;

public class ScoreRecords {

	static int recordVersion=11;
	static int trophyFlag=-1;
	


	//////////////////////////////////////////////////////////////////////////
	private static int readInt(byte[] b, int off)
	{
		// Big-endian: bytes 00 00 01 02 read as 258. Masking with 0xFF stops a negative byte from
		// sign-extending over the higher bits.
		return (b[off + 0] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
	}

	//////////////////////////////////////////////////////////////////////////
	private static int writeInt(byte[] b, int off, int v)
	{
		b[off + 0] = (byte)((v >> 24) & 0xFF);
		b[off + 1] = (byte)((v >> 16) & 0xFF);
		b[off + 2] = (byte)((v >> 8) & 0xFF);
		b[off + 3] = (byte)((v >> 0) & 0xFF);
		// Returns the number of bytes written so callers can advance the offset.
		return 4;
	}

	////////////////////////////////////////////////////////////////////////////
	private static int writeLong(byte[] b, int off, long v)
	{
		b[off + 7] = (byte)(v & 0xFF);
		b[off + 6] = (byte)((v >> 8) & 0xFF);
		b[off + 5] = (byte)((v >> 16) & 0xFF);
		b[off + 4] = (byte)((v >> 24) & 0xFF);

		b[off + 3] = (byte)((v >> 32) & 0xFF);
		b[off + 2] = (byte)((v >> 40) & 0xFF);
		b[off + 1] = (byte)((v >> 48) & 0xFF);
		b[off + 0] = (byte)((v >> 56) & 0xFF);
		return 8;
	}
	
	
	public static void resetRecords(){
					// All four modes are reset to the same defaults and written back.
					Game.levelScreen.maxStep=1;
					Game.levelScreen.maxStage=1;
					Game.levelScreen.totalScore=0;
					saveLevel(0);
					saveLevel(1);
					saveLevel(2);
					saveLevel(3);

	}
	
	public static void saveLevel(int mode){
		
		DemoController rs=openRecord(0);

		if(rs==null){
			
		}
		else{
			try {
				// An existing record mode+1 is overwritten; otherwise a new record is appended.
				if(rs.size()>0&&(rs.size()>=mode+1)){
					writeRecord(rs,mode+1,true,0);
				}
				else{
					writeRecord(rs,mode+1,false,0);
				}
				rs.close();
			} catch (Exception e) {
				System.out.println("ERROR WHEN CREATE RECORD...");
			}
		}
	}
	
	private static void writeRecord(DemoController rs,int mode,boolean setRecord,int tab){
		
		byte b[]=null;
		switch(tab){
			
		case 0:{
			
		    b = new byte[16];
		    int off = 0;
		    off += writeInt(b, off, Game.levelScreen.maxStep);
		    off += writeInt(b, off, Game.levelScreen.maxStage);
		    off += writeLong(b, off, Game.levelScreen.totalScore);
		    System.out.println("WRITE SCORE="+Game.levelScreen.totalScore);
		    
		}
		break;
		case 1:{ 
			System.out.println("1111111111111");
			// An existing trophy record keeps its length, and only its first four bytes take
			// trophyFlag.
			if(setRecord){
				b=rs.read(mode);
			}else{
				b=new byte[4];
			}
			   int off = 0;
			   off += writeInt(b, off, trophyFlag);
		}break;
		}
	    if (b != null){
		    if(setRecord){
		    	rs.write(mode, b, 0, b.length);
		    	
		    }else{
		        rs.write(b, 0, b.length);
		    }
	    }
	}
	
	/**
	 * Tab 0 loads record mode into Game.levelScreen and returns null. Tab 1 ignores mode and
	 * returns the flags of trophy records 1 to 10.
	 */
	private static int[] readRecord(DemoController rs,int mode,int tab){
		
		byte b[];
		int[] scores=null;
		switch(tab){
		
		case 0:{
			b = rs.read(mode);
			int off = 0;
			Game.levelScreen.maxStep = readInt(b, off);
			off += 4;
		    Game.levelScreen.maxStage=readInt(b, off);
		    off += 4;
		    Game.levelScreen.totalScore=readLong(b, off);
		    off += 8;
		    
		    System.out.println("READ SCORE="+Game.levelScreen.totalScore);
		}
		break;
		case 1:{
			
			scores=new int[10];
			for(int i=0;i<10;i++){
				b=rs.read(i+1);
				scores[i]=readInt(b,0);
			}
		}
		}
		return scores;
	}
	
	//////////////////////////////////////////////////////////////////////
    private static long readLong(byte[] b, int off)
	{
	    // 0xFFL widens each byte to long before shifting, so shifts of 32 and more keep their
	    // bits.
	    return  (b[off + 7] & 0xFFL) |
	    		(b[off + 6] & 0xFFL) << 8 |
	    		(b[off + 5] & 0xFFL) << 16 |
	    		(b[off + 4] & 0xFFL) << 24 |
	    		(b[off + 3] & 0xFFL) << 32 |
	    		(b[off + 2] & 0xFFL) << 40 |
	    		(b[off + 1] & 0xFFL) << 48 |
	    		(b[off + 0] & 0xFFL) << 56;
	}
    
    public static void saveTrophies()
	{				
		////////////////////////////////////////////////////////////////
		DemoController rs=openRecord(1);
		if(rs==null){
			System.out.println("ERROR OPEN RECORD TROPHY");
		}
		else{
			try {
				// A new trophy store is first filled with 100 records of -1 before record
				// lastIndex+1 is set to 1; a negative lastIndex writes no flag.
				if(rs.size()<=0){
					for(int i= 0; i < 100; i++){
							trophyFlag=-1;
							writeRecord(rs, i+1, false,1);
					}
					trophyFlag=1;
					
					System.out.println("SAVE TROPHY__"+LevelScreen.lastIndex);
					if(LevelScreen.lastIndex>=0)writeRecord(rs, LevelScreen.lastIndex+1, true,1);
				}
				else{
						
					System.out.println("SAVE TROPHY__"+LevelScreen.lastIndex);
					if(LevelScreen.lastIndex>=0){
						trophyFlag=1;
						writeRecord(rs, LevelScreen.lastIndex+1, true,1);
					}
				}
				rs.close();
			} catch (Exception e) {
				System.out.println("ERROR WHEN SAVE TROPHY...");
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	public static void loadLevel(int mode){
		DemoController rs=openRecord(0);
		try {
			if(rs==null){
				
			}
			else{
				// An empty store is filled with defaults. This leaves level=1, maxLevel=1, score=0
				// in levelScreen instead of reading a record.
				if(rs.size()<=0){
					resetRecords();
					rs.close();
				}
				else{
					// Record mode+1 is read straight into levelScreen, and a null store leaves
					// levelScreen unchanged.
					readRecord(rs, mode+1,0);
					rs.close();
				}
			}
		} catch (Exception e) {
			System.out.println("ERROR WHEN READ RECORD222222222222");
		}
	}
	
	////////////////////////////////////////////////////////////////
	private static DemoController openRecord(int tab){
		DemoController rs=null;
		try {
			switch(tab){
			case 0:
				// Any tab other than 1 opens Common. A failed open returns null, which every
				// caller checks before use.
				rs=DemoController.open("Common", true);
				break;
			case 1:
				rs=DemoController.open("Trophy", true);
				break;
			default:
				rs=DemoController.open("Common", true);
				break;
			}
			
		} catch (Exception e) {
			System.out.println("CAN NOT CREATE RECORD");
		}
		return rs;
	}
	/////////////////////////////////////////////////////////////
	public static int[] loadTrophies(){
		DemoController rs=openRecord(1);
		int[] trophy=null;
		try {
			if(rs==null){
				System.out.println("READ TROPHY IS NULL");
			}
			else{
				// The result is null when the store fails to open or was empty and has just been
				// filled; otherwise it is the array readRecord returns.
				if(rs.size()<=0){
					for(int i= 0; i < 100; i++){
							trophyFlag=-1;
							writeRecord(rs, i+1,false,1);

					}
				}
				else{
					trophy=readRecord(rs, -1,1);
				}
				rs.close();
			}
		} catch (Exception e) {
		System.out.println("ERROR WHEN READ RECORD1111111111111");
		}
		return trophy;
	}
	
	
}
