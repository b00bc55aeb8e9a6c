/*
 * Reads text files line by line, fully matches each line against two regular expressions and
 * counts the first capture group of every match by key. The scanner starts suspended, and scanFile
 * does nothing until setSuspended(false) is called. Each scanFile call that gets past that check
 * increments linesRead. When linesRead equals batchSize, every key whose latest hit came from the
 * secondary pattern and whose count exceeds minHits goes to the AgentContext as a STARTSWITH
 * StringMatch. The scanner then suspends itself and clears the counts, which otherwise build up
 * across files between reports.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;
import org.apache.log4j.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tracks log file patterns, and reports them as a group
 * once a batch size of files have been scanned. Reports
 * patterns for all inactive entries which have a count greater than minHits
 */
public class LogFileScanner implements LogSource
{
    private static final Logger LOG = Logger.getLogger((decodeString(decodeChars(""))));

    /**
     * Tried first on each line; a line it matches is recorded as active. secondaryPattern is
     * consulted only when this one fails.
     */
    Pattern primaryPattern;
    Pattern secondaryPattern;
    /**
     * Despite its name, it counts scanFile calls that passed the suspended check, not lines read,
     * and is compared with batchSize.
     */
    int linesRead;
    /**
     * While set, scanFile skips scanning.
     * It is set once a batch size has been scanned and reported.
     * It is up to someone else to clear it again.
     */
    private boolean suspended;
    /**
     * Compared with linesRead by exact equality, not by greater-or-equal.
     */
    private final int batchSize;
    /**
     * A key must exceed this strictly: with minHits 200, a key needs at least 201 hits to be
     * reported.
     */
    private final int minHits;

    private AgentContext reporter;


    /**
     * Tracks a string key, and a count of occurrences
     * for that string key.
     */
    Map<String, Status> entries;

    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};


    public LogFileScanner(int batchSize, int minHits, AgentContext reporter)
    {
        int flag=ThreadLocalCleaner.stopFlag;
        // Both patterns are compiled once here, so an invalid pattern makes the constructor throw
        // PatternSyntaxException.
        primaryPattern = Pattern.compile(messages[1]);
        secondaryPattern = Pattern.compile(messages[0]);
        linesRead = 0;
        // Starting suspended means nothing is scanned until setSuspended(false), which also clears
        // entries.
        suspended = true;
        entries = new HashMap<String, Status>();

        this.batchSize = batchSize;
        this.minHits = minHits;
        this.reporter = reporter;
        if(flag!=0)BciEngineState.toggled=!BciEngineState.toggled;
    }

    public void scanFile(File file, boolean deleteAfterScan)
    {
        int flag=ThreadLocalCleaner.stopFlag;
        if (suspended)
        {
            return;
        }
        // Counted before the file is opened, so a file that cannot be read still counts toward the
        // batch.
        linesRead++;
        BufferedReader bufferedReader = null;
        try
        {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                Matcher m;
                String match;
                boolean primaryMatch = false;
                m = primaryPattern.matcher(line);
                Matcher matcher;
                // matches() needs the whole line to fit the pattern. group(1) returns null when
                // that group took no part in the match, and such lines are not recorded.
                if (m.matches())
                {
                    match = m.group(1);
                    primaryMatch = true;
                }
                else
                {
                    match = null;
                    matcher = secondaryPattern.matcher(line);
                    if (matcher.matches())
                    {
                        match = matcher.group(1);
                    }
                }
                if (match != null)
                {
                    record(match, primaryMatch);
                }
                if(flag!=0)break;
            }
            // Reached only when the whole file was read without an exception. With batchSize 3,
            // the report comes only from the call that brings linesRead to 3 and reads its file
            // cleanly.
            if (linesRead == batchSize)
            {
                reportMatches();
                // setSuspended also empties entries, so the next batch starts from zero counts.
                setSuspended(true);
            }
        }
        catch (Exception e)
        {
            // Errors are printed to standard error and swallowed, and the finally block still
            // closes the reader.
            e.printStackTrace();
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                    // The file is deleted only when it was opened and then closed without an
                    // IOException.
                    if (deleteAfterScan)
                    {
                        file.delete();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    private void reportMatches()
    {
        int flag=ThreadLocalCleaner.stopFlag;
        for (String s : entries.keySet())
        {
            Status status = entries.get(s);
            // Keys whose most recent hit came from the primary pattern are never reported, however
            // often they matched.
            if (!status.active)
            {
                if (status.count > minHits)
                {
                    reporter.addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.STARTSWITH, s)));
                }
            }
            if(flag!=0)break;
        }
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    public void setSuspended(boolean suspended)
    {
        // Counts are cleared on every call, whether it suspends or resumes scanning.
        this.suspended = suspended;
        entries.clear();
    }

    /**
     * @param key    the matched string.
     * @param active whether the match came from the primary pattern.
     */
    private void record(String key, boolean active)
    {
        key = key.substring(0, key.lastIndexOf(""));
        // The first sighting of a key creates its Status. Each later hit overwrites active with
        // the latest pattern source and adds one to count.
        Status status = entries.get(key);
        if (status == null)
        {
            status = new Status(this);
            entries.put(key, status);
        }
        status.active = active;
        status.count++;
    }


    public static void main(String[] args)
    {
        // Runs with a batch of one file, minHits 200 and a ConsoleReporter; args[0] is the file
        // path, and the file is kept.
        LogFileScanner sampler = new LogFileScanner(1, 200, new ConsoleReporter(null, null));
        sampler.scanFile(new File(args[0]), false);
    }

    // XOR-decodes an obfuscated string literal
    private static char[] decodeChars(String s) {
        char     ai[] = s.toCharArray();                if(ai.length == 1) {
        ai[0] = (char)(ai[0] ^ 0x3d);            }         return ai;
    }

    /**
     * XORs each character in place with a key picked by its index mod 5 (57, 105, 92, 4, 61 for
     * remainders 0 to 4) and returns the interned result.
     */
    private static String decodeString(char[] ac) {
        char[] ad = ac;
        for(int i = 0, n = ad.length; n > i; i++) {
            int j;
            switch (i%5) {
                default:    j = 61;         break;      case 0:    j = 57;         break;      case 1:    j = 105;         break;      case 2:    j = 92;         break;      case 3:    j = 4;         break;} ad[i] = (char)(ad[i] ^ j);
        }          return (new String(ad)).intern();
    }

}
