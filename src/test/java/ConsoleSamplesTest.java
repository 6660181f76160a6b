/*
 * Runs the TestAuth and TestFunc console programs through their main methods, captures what they
 * print and looks for expected lines with contains, so other output before or after a line does
 * not fail a test.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * TestAuth 的離線動作 (-1, 15) 與 TestFunc，照使用者的方式執行 main 並讀取輸出。
 */
public class ConsoleSamplesTest {

	/**
	 * The old stream is restored in finally, so a main that throws does not leave later tests
	 * printing into this buffer. Both the PrintStream and toString use the platform default
	 * charset, so full-width text survives only where that charset can encode it.
	 */
	static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void addressConversionTurnsHalfWidthIntoFullWidth() {
		String out = run(() -> TestAuth.main(new String[]{"-1"}));
		assertTrue(out, out.contains("Address(A):　０＃台北市範例區１００００範例路１號１樓之一　啊９８７座　－＃＊０１２３４５６７８９　　　（）〔〕｛｝"));
	}

	@Test
	public void padDemoCutsKeepsAndPads() {
		String out = run(() -> TestAuth.main(new String[]{"15"}));
		assertTrue(out, out.contains("a.rpad='A1234'\na.rpad='A123456789'\na.rpad='A123456789zzzzz'\n"
				+ "a.lpad='A1234'\na.lpad='A123456789'\na.lpad='zzzzzA123456789'"));
	}

	@Test
	public void testFuncParsesAmountsAndFallsBackToZero() {
		String out = run(() -> TestFunc.main(new String[0]));
		assertTrue(out, out.contains("INTEGER MAX_VALUE:2147483647"));
		assertTrue(out, out.contains("parseDouble:data=1234567.,1234567.0\n"));
		assertTrue(out, out.contains("parseDouble:data=1234567.011,1234567.011\n"));
		assertTrue(out, out.contains("parseDouble:data=.123,0.123\n"));
		assertTrue(out, out.contains("parseDouble:data=,0.0\n"));
		assertTrue(out, out.contains("parseDouble:data=aa,0.0\n"));
	}
}
