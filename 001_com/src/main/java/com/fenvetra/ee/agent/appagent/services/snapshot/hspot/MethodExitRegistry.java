/*
 * Keeps a concurrent map from class names to sets of method names. A collectExits flag travels
 * into every published rule and every exit check. The add, remove and contains methods edit the
 * map. reportEntries publishes one HotspotMatchRule for each class with methods, and registerExits
 * writes each class to a SnapshotXmlWriter as a non-exit group and then an exit group. dumpEntries
 * logs the map under a header.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class MethodExitRegistry {
   private final TrackedConcurrentMap<String, Set<String>> methodsByClass;
   /**
    * Passed into HotspotMatchRule and into HotspotDirectory.isHotspotMethodExit.
    */
   private final boolean collectExits;

   private MethodExitRegistry(boolean collectExits) {
      this.methodsByClass = new TrackedConcurrentMap<>();
      this.collectExits = collectExits;
   }

   boolean containsEntry(String className, String methodName) {
      return this.containsIn(this.methodsByClass, className, methodName);
   }

   /**
    * Returns true only if the method was not already in the class's set.
    */
   boolean addEntry(String className, String methodName) {
      return this.addIn(this.methodsByClass, className, methodName);
   }

   /**
    * Returns false when the class is unknown or the method is absent; the class's set is kept even
    * when it becomes empty.
    */
   boolean removeEntry(String className, String methodName) {
      return this.removeIn(this.methodsByClass, className, methodName);
   }

   void dumpEntries(String header) {
      int gl = HotspotController.loopGuard;
      HotspotSnapshotService.getLogger().info(header);
      for (String className : this.methodsByClass.keySet()) {
         HotspotSnapshotService.getLogger().info(className + " " + this.methodsByClass.get(className));
         if (gl != 0) {
            break;
         }
      }
   }

   void reportEntries(InterceptorManager manager) {
      int gl = HotspotController.loopGuard;
      for (String className : this.methodsByClass.keySet()) {
         Set entries = (Set)this.methodsByClass.get(className);
         // Classes whose sets are empty publish no rule.
         if (entries.size() > 0) {
            manager.publishRule(new HotspotMatchRule(className, entries, this.collectExits));
         }

         if (gl != 0) {
            break;
         }
      }
   }

   void registerExits(SnapshotXmlWriter writer) {
      int gl = HotspotController.loopGuard;
      for (String className : this.methodsByClass.keySet()) {
         Set methods = (Set)this.methodsByClass.get(className);
         // Non-exit methods are written first, then exits; each call writes nothing when its group
         // is empty.
         this.registerMethods(false, className, methods, writer);
         this.registerMethods(true, className, methods, writer);
         if (gl != 0) {
            break;
         }
      }
   }

   // Passes on only the methods whose exit flag matches the requested kind.
   private void registerMethods(boolean exits, String className, Set<String> methods, SnapshotXmlWriter writer) {
      int gl = HotspotController.loopGuard;
      List filteredMethods = new ArrayList(methods.size());
      Iterator iterator = methods.iterator();

      while(iterator.hasNext()) {
         String methodName = (String)iterator.next();
         if (HotspotDirectory.isHotspotMethodExit(className, methodName, this.collectExits) == exits) {
            filteredMethods.add(methodName);
         }

         if (gl != 0) {
            break;
         }
      }

      if (filteredMethods.size() > 0) {
         writer.addEntry(className, (String[])filteredMethods.toArray(new String[filteredMethods.size()]), exits);
      }

   }

   private boolean containsIn(TrackedConcurrentMap<String, Set<String>> map, String className, String methodName) {
      Set mapEntry = (Set)map.get(className);
      return mapEntry != null && mapEntry.contains(methodName);
   }

   private boolean addIn(TrackedConcurrentMap<String, Set<String>> map, String className, String methodName) {
      Set mapEntry = (Set)map.get(className);
      if (mapEntry == null) {
         // Each class gets a set built from an empty array.
         Set newEntry = CollectionUtils2.setFromArray(new String[0]);
         // putIfAbsent makes concurrent adders for one class share one set: a loser takes the set
         // already stored.
         mapEntry = (Set)map.putIfAbsent(className, newEntry);
         if (mapEntry == null) {
            mapEntry = newEntry;
         }
      }

      return ((Set)mapEntry).add(methodName);
   }

   private boolean removeIn(TrackedConcurrentMap<String, Set<String>> map, String className, String methodName) {
      return map.containsKey(className) && ((Set)map.get(className)).remove(methodName);
   }

   MethodExitRegistry(boolean collectExits, SetUpdateTask marker) {
      // The SetUpdateTask argument only selects this overload, which delegates to the private
      // constructor.
      this(collectExits);
   }
}
