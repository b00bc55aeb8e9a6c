/*
 * Maps TransactionEntryPointType ordinals to int codes: SERVLET gets 1, ASP_DOTNET gets 2, and any
 * other constant gets 0.
 */
package com.fenvetra.ee.controller;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

class EntryPointTypeMap {

  static final int[] entryPointOrdinals = new int[TransactionEntryPointType.values().length];

  static {
      // Each store has its own try, so when that constant is missing at runtime and
      // NoSuchFieldError is thrown, only its slot stays 0.
      try {
          entryPointOrdinals[TransactionEntryPointType.SERVLET
                  .ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
          entryPointOrdinals[TransactionEntryPointType.ASP_DOTNET
                  .ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

  }

}
