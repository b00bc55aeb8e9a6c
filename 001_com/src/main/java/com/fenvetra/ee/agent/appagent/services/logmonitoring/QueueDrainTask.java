package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class QueueDrainTask implements RunnableTask {
  final RabbitMqClientCorrelationInterceptor owner;

  private QueueDrainTask(RabbitMqClientCorrelationInterceptor rpcService) {
    this.owner = rpcService;
  }

  public void run() {
    boolean stopEarly = LogUploadManager.tempCounter != 0;
    if (RabbitMqClientCorrelationInterceptor.isStopped(this.owner)) {
      return;
    }
    if (RabbitMqClientCorrelationInterceptor.isSuspended(this.owner)) {
      return;
    }
    while (!RabbitMqClientCorrelationInterceptor.getSnapshotQueue(owner).isEmpty()) {
      ThreadSnapshot snapshot = (ThreadSnapshot)RabbitMqClientCorrelationInterceptor.getSnapshotQueue(owner).poll();
      if (snapshot != null) {
        this.owner.processSnapshot(snapshot);
      }
      if (stopEarly) break;
    }
  }

  QueueDrainTask(RabbitMqClientCorrelationInterceptor rpcService, DrainTaskAccessTag tag) {
    this(rpcService);
  }
}
