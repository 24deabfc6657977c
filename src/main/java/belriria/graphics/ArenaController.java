package belriria.graphics;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;

import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.utils.Vector;

import com.jogamp.opengl.util.awt.TextRenderer;

/**
 * Draws the shown state of the simulation run into the arena canvas: the arena, droppables,
 * smoke, panzers, launchables, explosions and, while the DebugLines box is ticked, the bots' debug
 * items. World coordinates: x grows east, y grows south, the arena is a circle around (0,0).
 */
public class ArenaController implements GLEventListener
{
	/**
	 * Space around the arena, in world units.
	 */
	private static final double MARGIN = 10.0;

	private TextRenderer textRenderer;

	/**
	 * Surface size in pixels and pixels per world unit of the current frame.
	 */
	private int width, height;
	private double scale;

	/**
	 * Registers the controller as the canvas's GLEventListener.
	 */
	public ArenaController(GLCanvas canvas)
	{
		canvas.addGLEventListener(this);
	}

	@Override
	public void init(GLAutoDrawable drawable)
	{
		GL2 gl = drawable.getGL().getGL2();
		gl.glClearColor(0.15f, 0.15f, 0.15f, 1.0f);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		textRenderer = new TextRenderer(new Font(Font.SANS_SERIF, Font.BOLD, 12));
	}

	@Override
	public void dispose(GLAutoDrawable drawable)
	{
		textRenderer.dispose();
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		// The projection is set in every display().
	}

	@Override
	public void display(GLAutoDrawable drawable)
	{
		GL2 gl = drawable.getGL().getGL2();
		width = Math.max(1, drawable.getSurfaceWidth());
		height = Math.max(1, drawable.getSurfaceHeight());
		// The arena and its margin fit the shorter side; top and bottom are swapped so that y grows
		// downward.
		double half = Constants.ARENA_RADIUS + MARGIN;
		scale = Math.min(width, height) / (2.0 * half);
		double halfWidth = width / (2.0 * scale);
		double halfHeight = height / (2.0 * scale);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrtho(-halfWidth, halfWidth, halfHeight, -halfHeight, -1.0, 1.0);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL.GL_COLOR_BUFFER_BIT);

		SimulationRun run = SimulationRun.simulationRun;
		synchronized (run)
		{
			GUI gui = GUI.gui;
			int index = gui == null ? 0 : gui.getCurrentSimulationStateIndex();
			index = Math.max(0, Math.min(index, run.getStateCount() - 1));
			SimulationState state = run.getSimulationState(index);
			boolean debug = gui != null && gui.checkBoxDebugLines.isSelected();

			drawArena(gl);
			for (Droppable droppable : state.getMines())
				droppable.draw(gl, this, state.timestamp);
			drawSmoke(gl, state.timestamp);
			for (Panzer panzer : state.getPanzers())
				drawPanzer(gl, panzer);
			for (Launchable launchable : state.getLaunchables())
				launchable.draw(gl, this);
			drawExplosions(gl, state);
			if (debug)
				for (Panzer panzer : state.getPanzers())
					drawDebugItems(gl, panzer);
			drawTexts(state, debug);
		}
	}

	/**
	 * Draws a mine: armed a filled disc with a blinking red light, unarmed a ring.
	 */
	public void drawMine(GL gl, Mine mine, double timestamp, boolean isArmed)
	{
		GL2 gl2 = gl.getGL2();
		Vector pos = mine.getPos();
		if (isArmed)
		{
			setColor(gl2, mine.getColor(), 1.0f);
			fillCircle(gl2, pos.x, pos.y, 2.0);
			if ((int) (timestamp * 2.0) % 2 == 0)
			{
				gl2.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
				fillCircle(gl2, pos.x, pos.y, 0.7);
			}
		}
		else
		{
			setColor(gl2, mine.getColor(), 0.6f);
			strokeCircle(gl2, pos.x, pos.y, 2.0);
		}
	}

	/**
	 * Draws a tank trap as a cross: armed solid and thick, unarmed faint.
	 */
	public void drawTankTrap(GL gl, TankTrap trap, double timestamp, boolean isArmed)
	{
		GL2 gl2 = gl.getGL2();
		Vector pos = trap.getPos();
		double size = 2.5;
		setColor(gl2, trap.getColor(), isArmed ? 1.0f : 0.4f);
		gl2.glLineWidth(isArmed ? 3.0f : 1.0f);
		gl2.glBegin(GL.GL_LINES);
		gl2.glVertex2d(pos.x - size, pos.y - size);
		gl2.glVertex2d(pos.x + size, pos.y + size);
		gl2.glVertex2d(pos.x - size, pos.y + size);
		gl2.glVertex2d(pos.x + size, pos.y - size);
		gl2.glEnd();
		gl2.glLineWidth(1.0f);
	}

	/**
	 * Draws a bullet or another shell as a short streak along its orientation, larger for a
	 * larger explosion size.
	 */
	public void drawBullet(GL gl, Launchable launchable)
	{
		GL2 gl2 = gl.getGL2();
		Vector pos = launchable.getPos();
		double size = 0.5 * Math.sqrt(Math.max(1, launchable.EXPLOSION_SIZE()));
		gl2.glPushMatrix();
		gl2.glTranslated(pos.x, pos.y, 0.0);
		gl2.glRotated(launchable.getOrientation().getValueAsDegrees(), 0.0, 0.0, 1.0);
		gl2.glColor4f(1.0f, 0.95f, 0.6f, 1.0f);
		fillRectangle(gl2, -1.5 * size, -0.5 * size, 1.5 * size, 0.5 * size);
		gl2.glPopMatrix();
	}

	/**
	 * Draws a thrown grenade as a dark disc with a light rim.
	 */
	public void drawGrenade(GL gl, Minethrower grenade)
	{
		GL2 gl2 = gl.getGL2();
		Vector pos = grenade.getPos();
		gl2.glColor4f(0.3f, 0.35f, 0.2f, 1.0f);
		fillCircle(gl2, pos.x, pos.y, 1.2);
		gl2.glColor4f(0.9f, 0.9f, 0.7f, 1.0f);
		strokeCircle(gl2, pos.x, pos.y, 1.2);
	}

	/**
	 * The arena: a filled circle with a border.
	 */
	private void drawArena(GL2 gl)
	{
		gl.glColor4f(0.45f, 0.4f, 0.3f, 1.0f);
		fillCircle(gl, 0.0, 0.0, Constants.ARENA_RADIUS);
		gl.glColor4f(0.9f, 0.9f, 0.9f, 1.0f);
		gl.glLineWidth(2.0f);
		strokeCircle(gl, 0.0, 0.0, Constants.ARENA_RADIUS);
		gl.glLineWidth(1.0f);
	}

	/**
	 * The smoke particles at the given time, fading and growing with age.
	 */
	private void drawSmoke(GL2 gl, double time)
	{
		gl.glBegin(GL2.GL_QUADS);
		for (double[] particle : SmokeGenerator.getParticles(time))
		{
			double size = 0.3 + 0.7 * particle[2];
			gl.glColor4f(0.8f, 0.8f, 0.8f, (float) (0.5 * (1.0 - particle[2])));
			gl.glVertex2d(particle[0] - size, particle[1] - size);
			gl.glVertex2d(particle[0] + size, particle[1] - size);
			gl.glVertex2d(particle[0] + size, particle[1] + size);
			gl.glVertex2d(particle[0] - size, particle[1] + size);
		}
		gl.glEnd();
	}

	/**
	 * A panzer: scan beam, body, turret, health and energy bars.
	 */
	private void drawPanzer(GL2 gl, Panzer panzer)
	{
		AbstractPilot pilot = panzer.getPilot();
		Vector pos = panzer.getPos();

		// The scan beam reaches the arena border.
		double direction = panzer.getScanDirection().getValueAsRadians();
		double aperture = panzer.getScanAperture().getValueAsRadians();
		int steps = Math.max(2, (int) Math.toDegrees(aperture) / 2);
		setColor(gl, pilot.getTurretColor(), 0.12f);
		gl.glBegin(GL.GL_TRIANGLE_FAN);
		gl.glVertex2d(pos.x, pos.y);
		for (int i = 0; i <= steps; i++)
		{
			double angle = direction - aperture / 2.0 + aperture * i / steps;
			double dx = Math.cos(angle), dy = Math.sin(angle);
			double along = pos.x * dx + pos.y * dy;
			double rest = along * along - (pos.x * pos.x + pos.y * pos.y - Constants.ARENA_RADIUS * Constants.ARENA_RADIUS);
			double length = Math.max(0.0, -along + Math.sqrt(Math.max(0.0, rest)));
			gl.glVertex2d(pos.x + dx * length, pos.y + dy * length);
		}
		gl.glEnd();

		// Body and turret, rotated to the orientation.
		double length = Constants.ROBOT_LENGTH, width = Constants.ROBOT_WIDTH;
		gl.glPushMatrix();
		gl.glTranslated(pos.x, pos.y, 0.0);
		gl.glRotated(panzer.getOrientation().getValueAsDegrees(), 0.0, 0.0, 1.0);
		setColor(gl, pilot.getBodyColor(), 1.0f);
		fillRectangle(gl, -length / 2.0, -width / 2.0, length / 2.0, width / 2.0);
		gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glBegin(GL.GL_LINE_LOOP);
		gl.glVertex2d(-length / 2.0, -width / 2.0);
		gl.glVertex2d(length / 2.0, -width / 2.0);
		gl.glVertex2d(length / 2.0, width / 2.0);
		gl.glVertex2d(-length / 2.0, width / 2.0);
		gl.glEnd();
		setColor(gl, pilot.getTurretColor(), 1.0f);
		fillCircle(gl, 0.0, 0.0, width / 3.0);
		fillRectangle(gl, 0.0, -width / 12.0, length * 0.7, width / 12.0);
		gl.glPopMatrix();

		// Health and energy bars above the panzer.
		double barX = pos.x - length / 2.0, barY = pos.y - length;
		drawBar(gl, barX, barY, length, panzer.getHealth() / Constants.PANZER_HEALTH_MAX, 0.1f, 0.9f, 0.1f);
		drawBar(gl, barX, barY + 1.2, length, panzer.getEnergy() / Constants.PANZER_ENERGY_MAX, 0.2f, 0.6f, 1.0f);
	}

	/**
	 * A bar of the given length, filled to the part value (0 to 1).
	 */
	private void drawBar(GL2 gl, double x, double y, double length, double value, float r, float g, float b)
	{
		gl.glColor4f(0.0f, 0.0f, 0.0f, 0.6f);
		fillRectangle(gl, x, y, x + length, y + 0.8);
		gl.glColor4f(r, g, b, 1.0f);
		fillRectangle(gl, x, y, x + length * Math.max(0.0, Math.min(1.0, value)), y + 0.8);
	}

	/**
	 * Explosions younger than Explosion.DURATION: a disc growing to the explosion's size and fading.
	 */
	private void drawExplosions(GL2 gl, SimulationState state)
	{
		for (Map.Entry<Double, Explosion> entry : state.getExplosions().entrySet())
		{
			double age = state.timestamp - entry.getKey();
			if (age < 0.0 || age >= Explosion.DURATION)
				continue;
			double part = age / Explosion.DURATION;
			Explosion explosion = entry.getValue();
			gl.glColor4f(1.0f, 0.6f - 0.4f * (float) part, 0.1f, (float) (0.9 * (1.0 - part)));
			fillCircle(gl, explosion.pos.x, explosion.pos.y, explosion.size * (0.3 + 0.7 * part));
		}
	}

	/**
	 * A panzer's debug lines, crosshairs and arrows in its pilot's name colour.
	 */
	private void drawDebugItems(GL2 gl, Panzer panzer)
	{
		setColor(gl, panzer.getPilot().getNameColor(), 1.0f);
		gl.glBegin(GL.GL_LINES);
		for (Vector[] line : panzer.getDebugLines())
		{
			gl.glVertex2d(line[0].x, line[0].y);
			gl.glVertex2d(line[1].x, line[1].y);
		}
		for (Vector cross : panzer.getDebugCrosshairs())
		{
			gl.glVertex2d(cross.x - 3.0, cross.y);
			gl.glVertex2d(cross.x + 3.0, cross.y);
			gl.glVertex2d(cross.x, cross.y - 3.0);
			gl.glVertex2d(cross.x, cross.y + 3.0);
		}
		for (Vector[] arrow : panzer.getDebugArrows())
		{
			Vector start = arrow[0], end = arrow[1];
			gl.glVertex2d(start.x, start.y);
			gl.glVertex2d(end.x, end.y);
			double length = end.sub(start).getLength();
			if (length == 0.0)
				continue;
			double head = Math.min(3.0, length / 3.0);
			double angle = Math.atan2(end.y - start.y, end.x - start.x);
			for (double side : new double[] { -1.0, 1.0 })
			{
				double a = angle + Math.PI + side * Math.PI / 6.0;
				gl.glVertex2d(end.x, end.y);
				gl.glVertex2d(end.x + Math.cos(a) * head, end.y + Math.sin(a) * head);
			}
		}
		gl.glEnd();
		for (Vector cross : panzer.getDebugCrosshairs())
			strokeCircle(gl, cross.x, cross.y, 2.0);
	}

	/**
	 * The pilots' names below their panzers and, in debug mode, their debug texts below the names.
	 */
	private void drawTexts(SimulationState state, boolean debug)
	{
		textRenderer.beginRendering(width, height);
		for (Panzer panzer : state.getPanzers())
		{
			AbstractPilot pilot = panzer.getPilot();
			Color color = pilot.getNameColor() == null ? Color.WHITE : pilot.getNameColor();
			textRenderer.setColor(color);
			// World to pixel coordinates; the text renderer's y grows upward.
			int x = (int) (width / 2.0 + panzer.getPos().x * scale);
			int y = (int) (height / 2.0 - (panzer.getPos().y + Constants.ROBOT_LENGTH) * scale) - 10;
			drawCentered(pilot.getName(), x, y);
			String text = panzer.getDebugText();
			if (debug && text != null)
				for (String line : text.split("\n"))
				{
					y -= 14;
					drawCentered(line, x, y);
				}
		}
		textRenderer.endRendering();
	}

	private void drawCentered(String text, int x, int y)
	{
		if (text != null)
			textRenderer.draw(text, x - (int) (textRenderer.getBounds(text).getWidth() / 2.0), y);
	}

	/**
	 * Sets the colour with the given opacity; no colour means white.
	 */
	private static void setColor(GL2 gl, Color color, float alpha)
	{
		if (color == null)
			color = Color.WHITE;
		gl.glColor4f(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, alpha);
	}

	private static void fillRectangle(GL2 gl, double x1, double y1, double x2, double y2)
	{
		gl.glBegin(GL2.GL_QUADS);
		gl.glVertex2d(x1, y1);
		gl.glVertex2d(x2, y1);
		gl.glVertex2d(x2, y2);
		gl.glVertex2d(x1, y2);
		gl.glEnd();
	}

	private static void fillCircle(GL2 gl, double x, double y, double radius)
	{
		gl.glBegin(GL.GL_TRIANGLE_FAN);
		gl.glVertex2d(x, y);
		circleVertices(gl, x, y, radius);
		gl.glEnd();
	}

	private static void strokeCircle(GL2 gl, double x, double y, double radius)
	{
		gl.glBegin(GL.GL_LINE_LOOP);
		circleVertices(gl, x, y, radius);
		gl.glEnd();
	}

	private static void circleVertices(GL2 gl, double x, double y, double radius)
	{
		int steps = 48;
		for (int i = 0; i <= steps; i++)
		{
			double angle = 2.0 * Math.PI * i / steps;
			gl.glVertex2d(x + Math.cos(angle) * radius, y + Math.sin(angle) * radius);
		}
	}
}
