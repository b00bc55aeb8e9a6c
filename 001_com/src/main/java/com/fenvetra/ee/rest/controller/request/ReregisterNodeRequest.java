/*
 * Carries a node re-registration exchange. Outgoing requests append REGISTRATION_PATH to the
 * account path, and a reply body is parsed from XML into arguments, then checked for an error
 * result. The ticket is kept as a string map argument, and storing it also sets the
 * restart-required argument to true. Every constant is decoded with the shared key from keyAt.
 */
package com.fenvetra.ee.rest.controller.request;

import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import com.fenvetra.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.rest.RESTArgumentType;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReregisterNodeRequest extends AbstractRestClient
  implements ProbeRequest
{
  public static final String REGISTRATION_PATH = decodeRegistrationPath();
  private static final String RESTART_REQUIRED_KEY = decodeRestartRequiredKey();

  public static final String REREGISTER_TICKET_KEY = decodeReregisterTicketKey();
  /**
   * Argument names and log texts read by index in validateResponse and the body constructor;
   * filled in the static block at the end of the class.
   */
  private static final String[] ERROR_MESSAGES;

  static String decodeRegistrationPath()
  {
    char[] encoded = "".toCharArray();
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = (char) (encoded[i] ^ keyAt(i));
    }
    String tmp = new String(encoded);
    return tmp.intern();
  }

  static String decodeReregisterTicketKey() {
    char[] encoded = "".toCharArray();
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = (char) (encoded[i] ^ keyAt(i));
    }
    String tmp = new String(encoded);
    return tmp.intern();
  }

  static String decodeRestartRequiredKey() {
    char[] encoded = "".toCharArray();
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = (char) (encoded[i] ^ keyAt(i));
    }
    String tmp = new String(encoded);
    return tmp.intern();
  }

  /**
   * Same decoding as the methods above, for any value; used only to fill ERROR_MESSAGES.
   */
  private static String decodeMessage(String value) {
    char[] encoded = value.toCharArray();
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = (char) (encoded[i] ^ keyAt(i));
    }
    String tmp = new String(encoded);
    return tmp.intern();
  }

  // Five-character XOR key shared by all constants of this class
  private static int keyAt(int index) {
    switch (index % 5) {
      case 0: return 40;
      case 1: return 16;
      case 2: return 17;
      case 3: return 24;
      default: return 24;
    }
  }

  public ReregisterNodeRequest(String adaptorBasePath, int timeout, String accountName, AgentLogger logger) {
    super(adaptorBasePath, timeout, accountName, logger);
    this.path += REGISTRATION_PATH;
  }

  public ReregisterNodeRequest(HttpServletRequest req, AgentLogger logger) throws RestRequestException {
    super(req, logger);
  }

  public ReregisterNodeRequest(AgentLogger logger) {
    super(logger);
  }

  /**
   * A null body leaves the message without parsed arguments. Otherwise the XML is loaded, its
   * arguments parsed and the result checked, in that order, because validation reads the parsed
   * arguments. Each failure is logged with its own text and rethrown wrapped in RestException.
   */
  public ReregisterNodeRequest(String body, AgentLogger logger) throws RestException
  {
    super(logger);
    if (body != null)
      try {
        loadDocument(XmlUtil.parseString(body));
        parseArguments();
        validateResponse();
      } catch (SAXException e) {
        logger.warn(ERROR_MESSAGES[2], e);
        throw new RestException(e);
      } catch (IOException e) {
        logger.warn(ERROR_MESSAGES[3], e);
        throw new RestException(e);
      } catch (ParserConfigurationException e) {
        logger.warn(ERROR_MESSAGES[4], e);
        throw new RestException(e);
      }
  }

  /**
   * A missing result argument counts as success, and 0 returns normally; 1 throws RestException
   * carrying the error argument. A non-numeric result makes Integer.parseInt throw
   * NumberFormatException.
   */
  private void validateResponse()
    throws RestException
  {
    String result = getArgument(ERROR_MESSAGES[1]);
    if (null == result)
    {
      return;
    }
    if (Integer.parseInt(result) == 1) {
      String error = getArgument(ERROR_MESSAGES[0]);
      throw new RestException(error);
    }
  }

  public boolean isRestartRequired()
  {
    String isRestartRequired = getArgument(RESTART_REQUIRED_KEY);

    // Boolean.parseBoolean yields false for a missing argument or any text other than true,
    // ignoring case.
    return Boolean.parseBoolean(isRestartRequired);
  }

  public void markRestartRequired() {
    setArgument(RESTART_REQUIRED_KEY, Boolean.TRUE.toString());
  }

  public ReregisterNodeTicket getReregisterTicket()
  {
    Map stateMap = getMapArgument(REREGISTER_TICKET_KEY, RESTArgumentType.STRING);

    // No ticket map argument means no ticket.
    if (stateMap == null) return null;

    return new ReregisterNodeTicket(stateMap);
  }

  public void setReregisterTicket(ReregisterNodeTicket ticket)
  {
    // The flag is set before the map is stored, so a null ticket throws NullPointerException after
    // the flag has already been set.
    markRestartRequired();

    setMapArgument(REREGISTER_TICKET_KEY, ticket.toObjectStateMap());
  }

  public ResultInfo getRequestPipeline()
  {
    // Goes through the inherited send, which sets credentials and the access key first; the
    // HttpResponse is returned as a ResultInfo.
    return super.send();
  }

  static {
    // Filled after the field initializers above.
    ERROR_MESSAGES = new String[5];
    ERROR_MESSAGES[0] = decodeMessage("");
    ERROR_MESSAGES[1] = decodeMessage("");
    ERROR_MESSAGES[2] = decodeMessage("");
    ERROR_MESSAGES[3] = decodeMessage("");
    ERROR_MESSAGES[4] = decodeMessage("");
  }
}
