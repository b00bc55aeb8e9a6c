/*
 * Read-only view shared by the ErrorDetection message and its builder: for each of the three
 * fields, a has method reports the presence bit and a get method returns the stored value.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$ErrorDetectionOrBuilder
    extends MessageOrBuilder
{
    public abstract boolean hasErrorThreshold();
    
    public abstract PHPAgentProtobufs$ErrorThreshold getErrorThreshold();
    
    public abstract boolean hasDetectErrors();
    
    public abstract boolean getDetectErrors();
    
    public abstract boolean hasMarkTransactionAsError();
    
    public abstract boolean getMarkTransactionAsError();
}
