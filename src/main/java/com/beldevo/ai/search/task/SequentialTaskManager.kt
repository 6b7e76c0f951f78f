package com.beldevo.ai.search.task

import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppLogger

/**
 * desc   : 串行顺序任务管理器
 */
class SequentialTaskManager {

    class SearchTask(var identifier: String, var task: suspend () -> Any)

    private val TAG = "SequentialTaskManager"
    private val taskQueue = ConcurrentLinkedDeque<SearchTask>()
    @Volatile
    private var isRunning = false
    private var currentJob: Job? = null
    private var onTaskComplete: ((Any) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onAllTasksComplete: (() -> Unit)? = null

    /**
     * 添加任务到队列
     */
    fun addTask(task: SearchTask, isFirst: Boolean = false) {
        if (!isFirst) {
            // A normal add is skipped when a task with the same identifier is already queued. A
            // task already polled and running is no longer in the queue, so it can be queued
            // again.
            val suchTask = taskQueue.find {
                it.identifier == task.identifier
            }
            if (suchTask == null) {
                taskQueue.offer(task)
            } else {
                AppLogger.i(TAG, "addTask ${task.identifier} but already exist")
            }
        } else {
            // A priority add first drops any queued task with the same identifier. The new task
            // replaces it at the head instead of running twice.
            taskQueue.removeIf { it.identifier == task.identifier }
            taskQueue.offerFirst(task)
        }

        // 如果当前没有任务在执行，立即开始执行
        if (!isRunning && !taskQueue.isEmpty()) {
            // Only one loop runs at a time. Tasks added while it runs are picked up by the same
            // loop, because it rechecks the queue on every pass.
            startExecution()
        }
    }

    fun addTasks(tasks: List<SearchTask>) {
        // Unlike addTask, this does no identifier check, so duplicates are all queued.
        tasks.forEach { task ->
            taskQueue.offer(task)
        }

        // 如果当前没有任务在执行，立即开始执行
        if (!isRunning && !taskQueue.isEmpty()) {
            startExecution()
        }
    }

    /**
     * 清空所有任务
     */
    fun clearTasks() {
        taskQueue.clear()
        // The queue is emptied before cancelling, so the loop finds nothing more to run.
        pause()
    }

    /**
     * 获取队列大小
     * @return 队列中的任务数量
     */
    fun getQueueSize(): Int = taskQueue.size

    /**
     * 检查是否正在执行任务
     * @return true 如果任务管理器正在执行任务，否则返回false
     */
    fun isExecuting(): Boolean = isRunning

    /**
     * 暂停当前正在执行的任务
     * 取消协程任务并重置运行状态
     */
    fun pause() {
        // The polled task is not put back, so resume starts from the next queued task.
        currentJob?.cancel()
        isRunning = false
    }

    /**
     * 恢复任务执行
     * 如果当前没有正在执行的任务且队列不为空，则开始执行任务
     */
    fun resume() {
        if (!isRunning && !taskQueue.isEmpty()) {
            startExecution()
        }
    }

    /**
     * 设置所有任务完成后的回调
     * @param listener 无参数的回调
     */
    fun setOnAllTasksCompleteListener(listener: () -> Unit) {
        onAllTasksComplete = listener
    }

    /**
     * 设置任务执行出错时的回调
     * @param listener 接收Throwable类型错误的回调
     */
    fun setOnErrorListener(listener: (Throwable) -> Unit) {
        onError = listener
    }

    /**
     * 设置单个任务完成时的回调
     * @param listener 接收任务结果的回调
     */
    fun setOnTaskCompleteListener(listener: (Any) -> Unit) {
        onTaskComplete = listener
    }

    /**
     * 开始执行任务队列
     * 在IO线程中以串行方式执行队列中的所有任务
     * 任务执行完成后会调用相应的回调函数
     */
    @Synchronized
    fun startExecution() {
        if (isRunning) return

        isRunning = true
        // A paused loop may still be finishing its task; the new loop waits for it to end, so two
        // tasks never run side by side.
        val previous = currentJob
        currentJob = CoroutineScope(Dispatchers.IO).launch {
            previous?.join()
            while (!taskQueue.isEmpty()) {
                try {
                    // poll can still return null if the queue was cleared after the isEmpty check.
                    // In that case the loop ends normally.
                    val task = taskQueue.poll() ?: break
                    // 在IO线程中执行，完成后会自动返回原线程
                    val result = withContext(Dispatchers.IO) {
                        task.task()
                    }

                    // 通知任务完成
                    onTaskComplete?.invoke(result)
                } catch (e: CancellationException) {
                    // pause() cancelled the loop: the queued tasks wait for resume, not reported
                    // as errors, and the flag is pause()'s to reset.
                    throw e
                } catch (e: Exception) {
                    onError?.invoke(e)
                    // 根据策略决定是否继续执行
                    if (!shouldContinueOnError()) {
                        break
                    }
                }
            }

            // A loop paused as it ended leaves the flag to pause() and the loop resume() starts.
            ensureActive()
            // The flag is reset before the completion callback, so that listener can add tasks and
            // start a new run. A task added while the loop was ending found the flag still set, so
            // the queue is checked again.
            isRunning = false
            onAllTasksComplete?.invoke()
            if (!taskQueue.isEmpty()) startExecution()
        }
    }

    /**
     * 决定是否在任务执行出错后继续执行下一个任务
     * @return 默认返回true，表示出错后继续执行
     */
    open fun shouldContinueOnError(): Boolean {
        // 默认情况下发生错误继续执行后续任务
        return true
    }
}
