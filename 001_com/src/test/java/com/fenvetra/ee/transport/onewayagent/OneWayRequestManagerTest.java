/*
 * OneWayRequestManager is a shared singleton whose send blocks until its queued request is
 * completed or failed. Each test therefore sends from a pool thread, polls drainQueue from the
 * test thread, and then completes or fails what it drained. Each test uses its own agent id, 41 or
 * 42, so no test drains another's request.
 */
package com.fenvetra.ee.transport.onewayagent;

import static org.junit.Assert.*;

import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Test;

/** A request for a one-way agent waits in the agent's queue until the agent's answer is handed back. */
public class OneWayRequestManagerTest {

    private final OneWayRequestManager manager = OneWayRequestManager.getInstance();
    /**
     * A single worker thread runs the blocking send, leaving the test thread free to drain the
     * queue and answer.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 seconds in all, because send runs on another
     * thread and may not have queued its request yet.
     */
    private List<PendingRequest> awaitQueued(long agentId) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<PendingRequest> queued = manager.drainQueue(agentId);
            if (!queued.isEmpty()) return queued;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing queued for agent " + agentId);
    }

    @Test
    public void queuedRequestIsAnsweredByTheAgentsResponse() throws Exception {
        final HttpRequest request = new HttpRequest("http://127.0.0.1/ping");
        Future<HttpResponse> sent = pool.submit(() -> manager.send(41L, request, "ping"));

        List<PendingRequest> queued = awaitQueued(41L);
        assertEquals(1, queued.size());
        // Draining removes what it returns, so a second drain comes back empty.
        assertTrue(manager.drainQueue(41L).isEmpty());

        HttpResponse answer = new HttpResponse();
        answer.setStatusCode(200);
        // The answer is matched to the waiting send by the request id the manager gave the queued
        // request.
        manager.completeRequests(Collections.singletonList(new PendingResponse(queued.get(0).getRequestId(), answer)));
        // send returns the same response object that was handed to completeRequests.
        assertSame(answer, sent.get());
    }

    @Test
    public void failedRequestThrowsToTheSenderWithTheCause() throws Exception {
        Future<HttpResponse> sent = pool.submit(() -> manager.send(42L, new HttpRequest("http://127.0.0.1/x"), "x"));
        IOException cause = new IOException("agent gone");
        // The drained requests are passed back to failRequests with one cause for all of them.
        manager.failRequests(awaitQueued(42L), cause);
        try {
            sent.get();
            fail("expected the send to fail");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
            // The sender gets a new IOException whose own cause is the one passed in, rather than
            // that exception itself.
            assertSame(cause, e.getCause().getCause());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void agentIdMustBePositive() throws Exception {
        // Zero is refused with IllegalArgumentException, thrown on the calling thread, without the
        // pool.
        manager.send(0L, new HttpRequest("http://127.0.0.1/"), "x");
    }
}
