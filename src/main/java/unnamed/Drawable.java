package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏物体的基类。 所有子类必须实现draw()，用来显示对象。 子类如果要被碰撞检测，必须提供一个getState()方法，返回对象的状态。
 * 
 */
public abstract class Drawable {

    protected Drawable() {}

    /**
     * 指明绘制对象的一帧(一个时间步)。 子类应对此方法进行重写，以渲染适当的内容。
     * 
     * @param g
     * @param tx 窗口的X偏移量。
     * @param ty 窗口的Y偏移量。
     * @param state 状态
     */
    public abstract void draw(Graphics g, int tx, int ty, int state);

    
    /**
     * Draws at zero offset in state 0.
     */
    public void paint(Graphics g){
    	draw(g, 0, 0, 0);
    }
    /**
     * 返回给定状态的对象宽度，用于冲突检测和捕获。 子类应对此方法进行重写，以返回适当的内容。
     * 
     * @param state 状态
     * @return 宽度
     */
    public abstract int getWidth(int state);

    /**
     * 返回给定状态的对象高度，用于冲突检测和捕获。 子类应对此方法进行重写，以返回适当的内容。
     * 
     * @param state 状态
     * @return 高度
     */
    public abstract int getHeight(int state);

    /**
     * 返回该对象的状态，用于冲突检测和捕获。 子类应对此方法进行重写，以返回适当的内容。
     * 
     * @return 状态
     */
    public abstract int getState();

    /**
     * 碰撞检测，默认返回0。
     * 
     * @param state 子图形的状态。
     * @param tilePoints 点坐标数组
     * @param points 点数
     * @return 检测结果
     */
    public int checkCollision(int state, int[] tilePoints, int points)
    {
        // The default reports no collision; subclasses that take part in collision have to
        // override it.
        return 0;
    }

    public int checkCollisionList(int state, Point[] tilePoints, int points)
    {
        return 0;
    }


}
