/*
 * Carries one stack-trace entry for export: the id and name of its diagnostic data and an
 * exception message. It also holds a shared CAUSE_MESSAGE_DELIMITER constant, built once when the
 * class loads.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class StackTrace
  implements SingularitySerializable
{

  @DtoAnnotation
  public static final String CAUSE_MESSAGE_DELIMITER;

  @DtoAnnotation
  private static final long serialVersionUID = 1L;

  /**
   * FieldOrder positions start at 2 here; the three instance fields are numbered 2, 3 and 4 in
   * declaration order.
   */
  @FieldOrder(2)
  private long applicationDiagnosticDataId;

  @FieldOrder(3)
  private String applicationDiagnosticDataName;

  @FieldOrder(4)
  private String exceptionMessage;

  static
  {
    // XOR-decoded with a five-value repeating key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on the character's position modulo 5; for example, index 7 gives 7 %
      // 5 = 2 and takes case 2.
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 38;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    // Interning makes the constant the same object as any other interned string with equal
    // content.
    CAUSE_MESSAGE_DELIMITER = new String(chars).intern();
  }

  public StackTrace()
  {
  }

  /**
   * Goes through the setters rather than assigning fields directly; the diagnostic data name stays
   * null until setApplicationDiagnosticDataName is called.
   */
  public StackTrace(long diagnosticDataId, String message) {
    setApplicationDiagnosticDataId(diagnosticDataId);

    setExceptionMessage(message);
  }

  public long getApplicationDiagnosticDataId() {
    return this.applicationDiagnosticDataId;
  }

  public void setApplicationDiagnosticDataId(long applicationDiagnosticDataId)
  {
    this.applicationDiagnosticDataId = applicationDiagnosticDataId;
  }

  public String getApplicationDiagnosticDataName()
  {
    return this.applicationDiagnosticDataName;
  }

  public void setApplicationDiagnosticDataName(String applicationDiagnosticDataName) {
    this.applicationDiagnosticDataName = applicationDiagnosticDataName;
  }

  public String getExceptionMessage()
  {
    return this.exceptionMessage;
  }

  public void setExceptionMessage(String exceptionMessage)
  {
    this.exceptionMessage = exceptionMessage;
  }
}
