/*
 * Shows a cHotEqn component, built from fixed LaTeX-style markup, in a 640 by 480 window.
 */
package evsazo.regression.playground;

import atp.cHotEqn;

import javax.swing.JFrame;

public class HotEqnTest
{
    public static void main(String[] args) throws Exception
    {
        cHotEqn hotEqn = new cHotEqn("\\begin{array}{c}\\mbox{I}^\\fgcolor{ff0000}{\\heartsuit}\\mbox{HotEqn}\\\\ \\Psi\\;=\\;\\left[\\frac{\\Gamma^2}{2\\pi^2}\\;\\int y(t+\\tau)d\\tau\\right]_{t=0}^{t=1}\\\\ \\exists \\lambda\\ge 0\\quad\\forall i\\subset k\\cup m_o\\in\\Re^2\\end{array}");
        hotEqn.setDebug(false);
        JFrame f = new JFrame("HotEqn Test");
        f.getContentPane().add(hotEqn);
        // Closing the window exits the program; otherwise the JVM keeps running after the frame
        // closes.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(640, 480);
        f.setVisible(true);
    }
}
