package com.fenvetra.ee.agent.appagent.kernel;

import org.apache.log4j.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Process a command file that calls directly to an MBean instance.
 * <p/>
 * Each line names an MBean, an operation and its arguments; the results
 * are written to an output file.
 */
class MBeanCommandProcessor {
    private static Logger log;

    private static final String EMPTY = "";
    private static final char SEMICOLON = ';';
    private static final String QUOTE_REGEX = decodeString(toCharArray(""));
    private static final Pattern QUOTE_PATTERN;

    private MBeanServer server;
    private Writer out;
    private ObjectName objectName;
    private final DynamicMBeanRegistry serverLocator;
    private String currentLine;
    private static Set<String> numericTypeNames;
    private static final String strings[] = {
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray(""))),
			(decodeString(toCharArray("")))
	};

    static {
        log = Logger.getLogger(decodeString(toCharArray("")));
        QUOTE_PATTERN = Pattern.compile(QUOTE_REGEX);
        numericTypeNames = buildNumericTypeNames();
    }
    @SuppressWarnings("boxing")
    private static Set<String> buildNumericTypeNames(){
        Set<String> types = new HashSet<String>();
        types.add(strings[20]);
        types.add(strings[22]);
        types.add(strings[19]);
        types.add(strings[24]);
        types.add(strings[23]);
        types.add(strings[21]);
        return types;
    }

    MBeanCommandProcessor(DynamicMBeanRegistry serverLocator) {
        this.serverLocator = serverLocator;
    }

    /**
     * Process the given input command file and write to output
     * @param commandsFile the input file to read
     * @param outFile the output file to write, existing file will be overwritten
     * @return array(2) where first element is success and second is failure count
     */
    int [] processFile(File commandsFile, File outFile){
        int successCount = 0;
        int failCount = 0;
        LineNumberReader in = null;
        try {
            in = new LineNumberReader(new FileReader(commandsFile));
            out = new BufferedWriter(new FileWriter(outFile));
            String line;
            while ( (line = in.readLine()) != null ){
                out.write(line+"\n");
                currentLine = line.trim();
                command:
                if (currentLine.length() > 0 && !currentLine.startsWith(EMPTY)){
                    String[] parts = currentLine.split(EMPTY);
                    if(parts.length >= 3){
                        try {
                            objectName = new ObjectName(parts[0].trim());
                            server = serverLocator.findServer(objectName);
                            if (server == null){
                                out.write(strings[14] + objectName.toString() + "\n");
                                failCount++;
                                if(AgentManager.debugLevel == 0)
                                    break command;
                            }
                            String operation = parts[1].trim();
                            if( operation.equalsIgnoreCase(strings[13]) ) {
                                if(parts.length == 3) {
                                    if( printAttribute(parts[2].trim()) ){
                                        successCount++;
                                        if(AgentManager.debugLevel == 0)
                                            break command;
                                    }
                                    failCount++;
                                    if(AgentManager.debugLevel == 0)
                                        break command;
                                }
                                out.write(strings[11]);
                                failCount++;
                                if(AgentManager.debugLevel == 0)
                                    break command;
                            }
                            if( operation.equalsIgnoreCase(strings[18]) ) {
                                if(parts.length >= 4) {
                                    if( setAttributeValue(parts[2].trim()) ){
                                        successCount++;
                                        if(AgentManager.debugLevel == 0)
                                            break command;
                                    }
                                    failCount++;
                                    if(AgentManager.debugLevel == 0)
                                        break command;
                                }
                            }
                            if( operation.equalsIgnoreCase(strings[10])) {
                                if(parts.length >= 3) {
                                    if( invokeOperation(parts[2].trim()) ){
                                        successCount++;
                                        if(AgentManager.debugLevel == 0)
                                            break command;
                                    }
                                    failCount++;
                                    if(AgentManager.debugLevel == 0)
                                        break command;
                                }
                            }
                            out.write( strings[16] + operation + "\n");
                            failCount++;
                        } catch (MalformedObjectNameException e) {
                            out.write(strings[17] + parts[0].trim() + "\n");
                            failCount++;
                        }
                    }
                }
                out.write("\n");
                if(AgentManager.debugLevel != 0)
                    break;
            }
        } catch (Throwable e) {
            log.error( strings[15] + commandsFile.getAbsolutePath(), e);
            failCount++;
        } finally {
            try {
                if( in != null)
                    in.close();
                if( out != null)
                    out.close();
            } catch (IOException e) {
                log.error( strings[12] + commandsFile.getAbsolutePath(), e);
            }
        }
        return new int []{successCount, failCount};
    }

    /**
     * Retrieve the attribute value and write to the output
     * @param name the attribute name
     * @return true, if the attribute was retrieved successfully
     * @throws IOException if an error occurs writing the response to the output file
     */
    private boolean printAttribute(String name) throws IOException {
        try {
            Object value = server.getAttribute(objectName, name );
            out.write(strings[7] + name + strings[4] + value.toString() + "\n");
            return true;
        } catch (Exception e) {
            out.write(strings[3] + name + strings[6] + e.toString() + "\n");
            if( log.isDebugEnabled())
                log.debug(strings[5], e);
            return false;
        }
    }

    /**
     * Set the attribute to a given value.
     * @param name the attribute name
     * @return false if an error occurs
     */
    private boolean setAttributeValue(String name) throws IOException {
        boolean ok = false;
        String params = skipFields(3).trim();
        try {
            Object[] paramList = parseArguments(params);
            if( paramList != null ) {
                if( paramList.length == 1 ){
                    server.setAttribute( objectName, new Attribute(name, paramList[0]) );
                    out.write(strings[7] + name + strings[34] + paramList[0] + "\n");
                    ok = true;
                    if(AgentManager.debugLevel == 0)
                        return ok;
                }
                out.write(strings[32] + name + "\n");
            }
        } catch (KernelException e) {
            out.write(strings[33] + name + strings[6] + e.toString() + "\n");
            if( log.isDebugEnabled())
                log.debug(strings[35], e);
        } catch (Exception e) {
            out.write(strings[31] + name + strings[6] + e.toString() + "\n");
            if( log.isDebugEnabled())
                log.debug(strings[35], e);
        }
        return ok;
    }

    /**
     * Invoke a named method.
     * @param name the method name
     * @return false if an error occurs, otherwise the result is written to the output file
     */
    private boolean invokeOperation(String name) throws IOException {
        boolean ok = false;
        String params = skipFields(3).trim();
        try {
            Object[] paramList = parseArguments(params);
            if( paramList != null ) {
                String types[] = new String[paramList.length];
                matchOperationSignature(paramList, types, name);
                Object result = server.invoke(objectName, name, paramList, types);
                out.write(strings[27] + name + strings[28] + (result != null?result.toString():strings[30]) + "\n");
                ok = true;
            }
        } catch (KernelException e) {
            out.write(strings[26] + name + strings[6] + e.toString() + "\n");
            if( log.isDebugEnabled())
                log.debug(strings[25], e);
        } catch (Exception e) {
            out.write(strings[29] + name + strings[6] + e.toString() + "\n");
            if( log.isDebugEnabled())
                log.debug(strings[25], e);
        }
        return ok;
    }

    /**
     * Matches the method against the signature defined by the method arguments
     * @param args the list of parameters
     * @param types array of types that will be populated
     * @param name method name
     * @throws KernelException if there is no match
     */
    private void matchOperationSignature(Object[] args, String[] types, String name) throws KernelException {
        boolean match = false;
        try {
            MBeanOperationInfo[] operations = server.getMBeanInfo(objectName).getOperations();
            for(MBeanOperationInfo operation : operations){
                if( operation.getName().equals(name) ) {
                    MBeanParameterInfo[] parameters = operation.getSignature();
                    if(parameters.length == args.length){
                        match = true;
                        for(int i = 0; i < parameters.length; i++){
                            if( !matchesType(args[i], parameters[i].getType())){
                                match = false;
                                if(AgentManager.debugLevel == 0)
                                    break;
                            }
                            if(AgentManager.debugLevel != 0)
                                break;
                        }
                        if(match){
                            for(int i = 0; i < parameters.length; i++){
                                args[i] = convertToType(args[i], parameters[i].getType());
                                types[i] = parameters[i].getType();
                                if(AgentManager.debugLevel != 0)
                                    break;
                            }
                            if(AgentManager.debugLevel == 0)
                                break;
                        }
                    }
                }
                if(AgentManager.debugLevel != 0)
                    break;
            }
        } catch (Exception e) {
            throw new KernelException(e.toString(), e);
        }
        if (!match)
            throw new KernelException(strings[9] + name + strings[8]);


    }

    /**
     * Check if the given value matches the type name
     * @param value the value to check
     * @param typeName the type to check
     * @return true if the value matches the expected type
     */
    private boolean matchesType(Object value, String typeName) {
        boolean match = false;
        if( value.getClass().getName().equals(typeName))
            {
                match = true;
                if(AgentManager.debugLevel == 0)
                    return match;
            }
        if( typeName.equals(strings[1]) && ((value instanceof Boolean))){
            match = true;
            if(AgentManager.debugLevel == 0)
                return match;
        }
        if( typeName.equals(strings[2]) && ((value instanceof Character))){
            match = true;
            if(AgentManager.debugLevel == 0)
                return match;
        }
        if( numericTypeNames.contains(typeName) && (value instanceof Number)){
            match = true;
        }
        return match;
    }

    /**
     * Converts the value to the typeName
     * @param value the value to convert, either number or boolean
     * @param typeName typeName to convert to
     * @return the value converted to the appropriate type
     */
    private Object convertToType(Object value, String typeName) {
        if( value.getClass().getName().equals(typeName))
            return value;
        if( typeName.equals(strings[1]) || typeName.equals(strings[2]))
            return value;
        Number numVal = (Number)value;
        Object ret = value;
        if( typeName.equals(strings[20]))
            ret = numVal.byteValue();
        if( typeName.equals(strings[22]))
            ret = numVal.shortValue();
        if( typeName.equals(strings[19]))
            ret = numVal.intValue();
        if( typeName.equals(strings[24]))
            ret = numVal.longValue();
        if( typeName.equals(strings[23]))
            ret = numVal.floatValue();
        if( typeName.equals(strings[21]))
            ret = numVal.doubleValue();
        return ret;
    }

    /**
     * Skip the given number of ';' separated fields of the current line
     * @param fields number of fields
     * @return the remaining line of text
     */
    private String skipFields(int fields) {
        String p = currentLine;
        while( fields-- > 0 ){
            int idx = p.indexOf(SEMICOLON);
            if( idx >= 0 ){
                p = p.substring(idx+1);
                if(AgentManager.debugLevel == 0)
                    continue;
            }
            p = EMPTY;
            return p;
        }
        return p;
    }

    /**
     * Parse the parameters for the method call. Quoted values become strings,
     * other values are booleans or long integers.
     * @param params the list of parameters
     * @return parsed parameters
     * @throws KernelException if the parameters are in an unknown format
     */
    private Object[] parseArguments(String params) throws KernelException {
        List<Object> result = new ArrayList<Object>();
        StringBuilder line = new StringBuilder(params);
        while (line.length() > 0){
            Object value = parseValue(line);
            if( value != null)
                result.add(value);
            else
                break;
            if(AgentManager.debugLevel != 0)
                break;
        }
        Object [] oResult = result.toArray(new Object[ result.size()]);
        return oResult;
    }

    /**
     * Parse the next parameter. Quoted values become strings, other values are
     * booleans or long integers.  This is destructive and will remove the next value from
     * the params
     * @param params the parameters to parse
     * @return the parameter value as boolean, String, or long
     * @throws KernelException if the value cannot be parsed
     */
    private Object parseValue(StringBuilder params) throws KernelException {
        Object ret = null;
        try{
            if( params.charAt(0) == '\"')
                ret = parseQuotedString(params);
            else {
                int pos = params.indexOf(EMPTY);
                String val;
                if( pos < 0 ){
                    val = params.toString();
                    params.setLength(0);
                    if(AgentManager.debugLevel != 0){
                        val = params.substring(0, pos);
                        params.delete(0, pos + 1);
                    }
                }else{
                    val = params.substring(0, pos);
                    params.delete(0, pos + 1);
                }

                //boolean values
                if(val.equalsIgnoreCase(strings[37]))
                    ret = Boolean.TRUE;
                else if(val.equalsIgnoreCase(strings[36]) )
                    ret = Boolean.FALSE;
                else  //number, just try to parse
                    ret = Long.parseLong(val);
            }
        } catch(NumberFormatException nfe){
            throw new KernelException(nfe.toString(), nfe);
        }

        return ret;
    }

    /**
     * Removes a single parameter string from the param list.
     * @param params the list of parameters
     * @return the next parameter without the enclosing quotes, with escaped quotes resolved
     * @throws KernelException is thrown if the quoted string is invalid
     */
    private String parseQuotedString(StringBuilder params) throws KernelException {
        StringBuilder value = new StringBuilder();
        int pos = 1;
        boolean ok = false;
        Matcher matcher = QUOTE_PATTERN.matcher(params.toString());
        while( matcher.find(pos)){
            int start = matcher.start();
            char cur = params.charAt(start);
            char next = (start == params.length()-1)?'\u0000':params.charAt(start+1);
            if( start > pos)
                value.append( params.substring(pos, start));
            handled: {
                switch(cur){
                    case '\"':
                        break;
                    case '\\':
                        if( next == '\"'){
                            value.append(next);
                            pos = start + 2;
                            if(AgentManager.debugLevel == 0)
                                break handled;
                        }
                        value.append(cur);
                        pos = start + 1;
                        if(AgentManager.debugLevel != 0)
                            break;
                        break handled;
                    default:
                        break handled;
                }
                // a closing quote must be followed by ';' or the end of the text
                if( next == SEMICOLON || next == '\u0000'){
                    ok = true;
                    if( next == '\u0000' ) {
                        params.setLength(0);
                        if(AgentManager.debugLevel == 0)
                            break handled;
                    }
                    params.delete(0, start+2);
                    if(AgentManager.debugLevel == 0)
                        break handled;
                }
                throw new KernelException(strings[0] + params.toString());
            }
            if(ok && AgentManager.debugLevel == 0)
                break;
            if( pos >= params.length())
                throw new KernelException(strings[0] + params.toString());
            if(AgentManager.debugLevel != 0)
                break;
        }
        if(!ok)
            throw new KernelException(strings[0] + params.toString());
        return value.toString();
    }



    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x45;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length ; i++) {
            chars[i] ^= (i % 5 == 0 ? 0x5F : i % 5 == 1 ? 0x73 : i % 5 == 2 ? 0x71 : i % 5 == 3 ? 0x67 : 0x45);
        }
        return new String(chars).intern();
    }

}
