package cn.brirovo.qitutoolbox.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RootShell
{
  /**
   * Runs a single command. When needOutput is false, the result carries only the exit code and both
   * output strings are null.
   */
  public static CommandResult execute(String command, boolean isRoot, boolean needOutput)
  {
    return runCommands(new String[] { command }, isRoot, needOutput);
  }
  
  /**
   * An exit code of -1 means nothing ran: the array was null or empty, or exec or waitFor threw
   * before a code was set. Null entries in the array are skipped.
   */
  private static CommandResult runCommands(String[] commands, boolean isRoot, boolean needOutput)
  {
    int exitCode = -1;
    if ((commands == null) || (commands.length == 0)) {
      return new CommandResult(exitCode, null, null);
    }
    Process process = null;
    DataOutputStream os = null;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;
    StringBuilder successMsg = null;
    StringBuilder errorMsg = null;
    try { 
      // The shell is su when isRoot is set and sh otherwise. Commands are fed to it through its
      // standard input, one per line.
      process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
      os = new DataOutputStream(process.getOutputStream());
      
      
      for (String command : commands) {
        if (command == null) {
          continue;
        }
        
        // write() keeps multi-byte characters that writeBytes() would truncate
        os.write(command.getBytes());
        os.writeBytes("\n");
        os.flush();
      }
      // Sending exit ends the shell so that waitFor can return a code.
      os.writeBytes("exit\n");
      os.flush();
      
      // Both outputs are read before waitFor, and standard error on its own thread, even when needOutput
      // is false: a shell whose output fills a pipe that nobody reads never exits.
      successMsg = new StringBuilder();
      errorMsg = new StringBuilder();

      successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
      errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      Thread errorReader = readLines(errorResult, errorMsg);

      String s;
      // Lines are appended without separators, so output of "a" and "b" on two lines comes back
      // as "ab".
      while ((s = successResult.readLine()) != null) {
        successMsg.append(s);
      }
      errorReader.join();
      
      exitCode = process.waitFor();      
      if (!needOutput) {
        successMsg = null;
        errorMsg = null;
      }
    } catch (IOException e) { 
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      try { 
        if (os != null) {
          os.close();
        }
        if (successResult != null) {
          successResult.close();
        }
        if (errorResult != null) {
          errorResult.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (process != null)
      {
        process.destroy();
      }
    }
    
    return new CommandResult(exitCode, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
  }
  
  /** Starts a thread that appends the reader's lines, without separators, to out. */
  private static Thread readLines(final BufferedReader reader, final StringBuilder out)
  {
    Thread thread = new Thread() {
      @Override
      public void run() {
        try {
          String s;
          while ((s = reader.readLine()) != null) {
            out.append(s);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    };
    thread.start();
    return thread;
  }

  public static boolean isRootAvailable() {
	    // Root counts as available only when su runs the echo and exits with code 0.
	    return execute("echo root", true, false).exitCode == 0;
	  }
}
