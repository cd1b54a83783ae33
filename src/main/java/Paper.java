import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.UIManager;

class Paper extends javax.swing.JPanel { 
	
// The Paper class allows drawing the players' points on a JPanel of the main GUI interface.
 
private HashSet points;
private HashSet enemyPoints;
private Communicator myCommunicator;
private ClientUI myUI;
private boolean doOnce = true;

BufferedImage offscreen = null;

// CONSTRUCTOR --------------------------------------------------------------------------------------
public Paper(ClientUI myUI) {
	//create a hashset to store the drawn points.
	points = new HashSet();
	enemyPoints = new HashSet();
	//a reference to the user interface it is called from.
	this.myUI=myUI;
    setBackground(Color.white); 
    addKeyListener(new KeyMon());
    addMouseListener(new L1());
    addMouseMotionListener(new L2());
    setFocusable(true);
}
// ---------------------------------------------------------------------------------------

public void setCommunicator(Communicator myCommunicator){
	this.myCommunicator=myCommunicator;
}

public void setPlay(boolean val){
	myUI.playing=val;
}

public void paintComponent(Graphics g) {
	
if (offscreen == null)
	initOffscreen();
	
	
  super.paintComponent(g);
  g.drawImage(offscreen, 0, 0, this);
  
  g.setColor(Color.black);
  
  Iterator myIterator=points.iterator();
  Iterator enemyIterator=enemyPoints.iterator();
  try{	
  while(myIterator.hasNext()){
	  Point p=(Point)myIterator.next();
	  g.fillOval(p.x,p.y,2,2);
	  
  }
  while(enemyIterator.hasNext()){
	  Point e=(Point)enemyIterator.next();
	  g.fillOval(e.x,e.y,2,2);
  }
  }catch(ConcurrentModificationException e){
	  // the sets were changed while painting; skip the rest of this frame
  }
}

class L1 extends MouseAdapter { 
  public void mousePressed(MouseEvent e) { 
	  //when a mouse button is pressed, add the clicked point.
	  addPoint(e.getPoint()); 
   }
}

class L2 extends MouseMotionAdapter {
	public void mouseDragged(MouseEvent e) { 
    addPoint(e.getPoint()); 
  } 
}

private void initOffscreen() {
	int w = getWidth();
	int h = getHeight();
	offscreen = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	Graphics2D g2 = offscreen.createGraphics();
	g2.setColor(UIManager.getColor("Panel.background"));
	g2.fillRect(0, 0, w, h);
	g2.dispose();
  }

private void updateOffscreen(Point point) {
	Graphics2D g2 = (Graphics2D) offscreen.getGraphics();
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
	g2.setPaint(new Color(240, 200, 240));
	g2.fillOval((int) point.getX(), (int) point.getY(), 2, 2);
	g2.dispose();
}


// ADDS A POINT TO THE PAPER.
private void addPoint(Point p){
	drawPoint(p);
}

public void setDir(Direction myDir){
	//set the players direction.
	myCommunicator.myGame.setMyDir(myDir);
	//send the direction.
	myCommunicator.packAndsend(myDir);
}


public void drawPoint(Point p){
	if (offscreen == null)
		initOffscreen();
	updateOffscreen(p);
	
	points.add(p);
}

public void drawEnemyPoint(Point p){
	if(!this.hasFocus()){
		this.requestFocus();
	}
	
	if (offscreen == null)
		initOffscreen();
	updateOffscreen(p);
	enemyPoints.add(p);
	repaint();
}


class KeyMon extends java.awt.event.KeyAdapter{ 
	  public void keyReleased(KeyEvent e) { 
		Direction myDir=null;
		//set the direction to the arrow key pressed,
		//and send the direction change.
		if(e.getKeyCode()==KeyEvent.VK_DOWN){
			myDir=new Direction(1);
			
		}else if(e.getKeyCode()==KeyEvent.VK_UP){
			myDir=new Direction(2);
		}
		else if(e.getKeyCode()==KeyEvent.VK_LEFT){
			myDir=new Direction(3);
		}
		else if(e.getKeyCode()==KeyEvent.VK_RIGHT){
			myDir=new Direction(4);
		}	 
		if(myDir!=null){
		setDir(myDir);
		}
	  }

}
}
