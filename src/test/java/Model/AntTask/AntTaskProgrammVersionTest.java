/*
 * Loads and runs the build.xml in the working directory through the Ant API, capturing everything
 * the logger and System.out print into one buffer. The test then checks that the proVersion
 * property was set and that both expected lines appear in the log.
 */
package Model.AntTask;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * Runs the build.xml example at the repository root: taskdef, the task, and the echo of ${proVersion}.
 */
public class AntTaskProgrammVersionTest {

	@Test
	public void buildExamplePrintsAndSetsProgramVersion() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush, encoded as UTF-8 to match buf.toString("UTF-8") below.
		PrintStream out = new PrintStream(buf, true, "UTF-8");
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(out);
		logger.setErrorPrintStream(out);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// The location of the compiled task class, turned from a URI into a path so that escaped
		// characters such as %20 become plain spaces, handed to the build file as the user
		// property classes.
		String classes = new File(AntTaskProgrammVersion.class.getProtectionDomain().getCodeSource().getLocation()
				.toURI()).getPath();
		project.setUserProperty("classes", classes);
		// init comes before configureProject, which parses build.xml into this project.
		project.init();
		ProjectHelper.configureProject(project, new File("build.xml"));
		PrintStream sysOut = System.out;
		// Output written straight to System.out also lands in the buffer; the finally block
		// restores the stream even when the build fails.
		System.setOut(out);
		try {
			project.executeTarget(project.getDefaultTarget());
		} finally {
			System.setOut(sysOut);
		}
		assertEquals("2.0.6.37", project.getProperty("proVersion"));
		String log = buf.toString("UTF-8");
		assertTrue(log, log.contains("Programmversion: 2.0.6.37"));
		assertTrue(log, log.contains("proVersion=2.0.6.37"));
	}
}
