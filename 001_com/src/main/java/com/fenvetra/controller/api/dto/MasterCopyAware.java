/*
 * Contract for objects holding a master-copy flag and a long id.
 */
package com.fenvetra.controller.api.dto;

public interface MasterCopyAware {
   boolean isMasterCopy();

   void setMasterCopy(boolean masterCopy);

   long getMasterCopyId();

   void setMasterCopyId(long masterCopyId);
}
