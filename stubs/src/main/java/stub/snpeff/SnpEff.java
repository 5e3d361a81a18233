/*
 * Stand-in for the snpEff 2.0.5 jar, which cannot be had here: it hands each run on to Debian's
 * snpEff, turning "-onlyCoding true" into -onlyProtein and asking for the classic EFF annotation
 * (-classic). The rest of the arguments, the output and the exit code pass through. It starts the
 * jar that /usr/bin/snpEff starts: that wrapper prints its arguments to standard output when they
 * hold "-c ", which would land in the annotated VCF.
 */
package stub.snpeff;

import java.util.ArrayList;
import java.util.List;

public class SnpEff {
    public static void main(String[] args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-jar");
        cmd.add("/usr/share/java/snpeff.jar");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-onlyCoding")) {
                if (i + 1 < args.length && args[++i].equals("true")) cmd.add("-onlyProtein");
            }
            else cmd.add(args[i]);
            if (i == 0) cmd.add("-classic");
        }
        System.exit(new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }
}
