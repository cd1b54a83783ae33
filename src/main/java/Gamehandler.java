/*
 * Every 100 ms, moves both worms one pixel and ends the match when either leaves the board or hits
 * any earlier trail point; otherwise it draws and records both heads. Each host simulates both
 * worms, while the Communicator thread delivers enemy turns through setEnemyDir. At the end it
 * clears its own and the Communicator's flags, disposes the window and shows the result.
 */
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class Gamehandler implements Runnable{

	Direction myDirection;
	Direction enemyDirection;
	Point myPos;
	Point enemyPos;
	Paper p;
	LinkedList blackPoints;
	Thread theThread;
	Draw myDraw;
	public boolean run = true;
	Communicator acomm;
	public Gamehandler(int direction, Paper p, Thread t, Draw myDraw, Communicator acomm) {
		myDirection = new Direction(direction);
		
		this.p = p;
		theThread = t;
		this.myDraw = myDraw;
		blackPoints = new LinkedList();
		this.acomm = acomm;
		//Picks the starting positions and directions for both players.
		if(myDirection.getDir() == 1){
			myDirection = new Direction(1);
			enemyDirection = new Direction(2);
			myPos = new Point(180, 10);
			enemyPos = new Point(180, 350);
		} else {
			myDirection = new Direction(2);
			enemyDirection = new Direction(1);
			enemyPos = new Point(180, 10);
			myPos = new Point(180, 350);
		}
		
	}
	
	public void setMyDir(Direction d){
		myDirection = d;
	}
	
	public void setEnemyDir(Direction d){
		enemyDirection = d;
	}
	
	public void run() {
		while(run == true) {
		//Moves both players one step.
			
		if(myDirection.getDir() == 1) {
			myPos.setLocation(myPos.getX(), myPos.getY()+1);
		}
		else if(myDirection.getDir() == 2) {
			myPos.setLocation(myPos.getX(), myPos.getY()-1);
		}
		else if(myDirection.getDir() == 3) {
			myPos.setLocation(myPos.getX()-1, myPos.getY());
		}
		else if(myDirection.getDir() == 4) {
			myPos.setLocation(myPos.getX()+1, myPos.getY());
		}
		
		
		if(enemyDirection.getDir() == 1) {
			enemyPos.setLocation(enemyPos.getX(), enemyPos.getY()+1);
		}
		else if(enemyDirection.getDir() == 2) {
			enemyPos.setLocation(enemyPos.getX(), enemyPos.getY()-1);
		}
		else if(enemyDirection.getDir() == 3) {
			enemyPos.setLocation(enemyPos.getX()-1, enemyPos.getY());
		}
		else if(enemyDirection.getDir() == 4) {
			enemyPos.setLocation(enemyPos.getX()+1, enemyPos.getY());
		}
			//Checks to see if you have lost.
			if(!blackPoints.contains(myPos) && 	!(myPos.getX()<1) && !(myPos.getX()>399) &&
												!(myPos.getY()<1) && !(myPos.getY()>399)){
				//Checks to see if you have won.
				if(!blackPoints.contains(enemyPos) && !(enemyPos.getX()<1) && !(enemyPos.getX()>399) &&
														!(enemyPos.getY()<1) && !(enemyPos.getY()>399)){
				p.drawPoint(new Point(myPos));
				p.drawEnemyPoint(new Point(enemyPos));
				// Copies are stored because myPos and enemyPos move in place; contains compares
				// coordinates through Point.equals.
				blackPoints.addLast(new Point((int) myPos.getX(), (int) myPos.getY()));
				blackPoints.addLast(new Point((int) enemyPos.getX(), (int) enemyPos.getY()));
				}
				else{
					//If you win.
					acomm.setRun(false);
					run = false;
					myDraw.setPlay(false);
					myDraw.dispose();
					JOptionPane.showMessageDialog(myDraw, "YOU WIN!");
				}
			}
			//No winning.
			else{
				//You loose, lol.
				acomm.setRun(false);
				run = false;
				myDraw.setPlay(false);
				myDraw.dispose();
				JOptionPane.showMessageDialog(myDraw, "YOU LOOSE!");
			}
			
			//Thread.sleep() throws an exception.  Had to add this.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
