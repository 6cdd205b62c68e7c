/*
 * Stand-in for the operator's native MQTT library "ot24_paho", which net.ot24.mqtt.PahoJni loads.
 * It is written over the Eclipse Paho MQTT C client (synchronous MQTTClient API, libpaho-mqtt3c)
 * and has only the natives PahoJni declares. Every native returns 0 on success and otherwise a
 * Paho return code (negative) or a CONNACK refusal code (positive).
 *
 * One client at a time, as PahoJni is used: initNative replaces any client still open, and the
 * PahoJni object that made it gets Paho's callbacks through its Java methods connectionLost(String),
 * deliveryComplete(int) and messageArrived(String, byte[]). Paho runs those on its own threads;
 * each is attached to the JVM (as a daemon) the first time and detached when it ends.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include <MQTTClient.h>

/* Milliseconds disconnectNative lets in-flight messages finish. */
#define DISCONNECT_TIMEOUT 1000

static JavaVM *g_vm;
static jmethodID g_connectionLost;
static jmethodID g_deliveryComplete;
static jmethodID g_messageArrived;
static pthread_key_t g_thread_key;
static pthread_once_t g_key_once = PTHREAD_ONCE_INIT;

/* Guards the client handle; held across the Paho calls made for Java. */
static pthread_mutex_t g_client_lock = PTHREAD_MUTEX_INITIALIZER;
static MQTTClient g_client;

/*
 * Guards the callback target; held only briefly, never across a Paho call, so a callback waiting
 * for it cannot hold up disconnect or destroy. The generation tells callbacks of a client already
 * closed from those of the current one.
 */
static pthread_mutex_t g_target_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject g_target;
static intptr_t g_generation;

static void detach_thread(void *value)
{
	(void)value;
	if (g_vm != NULL)
	{
		(*g_vm)->DetachCurrentThread(g_vm);
	}
}

static void create_thread_key(void)
{
	pthread_key_create(&g_thread_key, detach_thread);
}

static JNIEnv *attach_thread(void)
{
	JNIEnv *env = NULL;
	jint rc = (*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6);
	if (rc == JNI_OK)
	{
		return env;
	}
	if (rc != JNI_EDETACHED)
	{
		return NULL;
	}
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "ot24_paho", NULL };
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &args) != JNI_OK)
	{
		return NULL;
	}
	/* The key's destructor detaches the thread when Paho ends it. */
	pthread_setspecific(g_thread_key, env);
	return env;
}

/* A local reference to the PahoJni object the client of this generation reports to, or NULL. */
static jobject callback_target(JNIEnv *env, void *context)
{
	jobject target = NULL;
	pthread_mutex_lock(&g_target_lock);
	if (g_target != NULL && (intptr_t)context == g_generation)
	{
		target = (*env)->NewLocalRef(env, g_target);
	}
	pthread_mutex_unlock(&g_target_lock);
	return target;
}

static void clear_exception(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void on_connection_lost(void *context, char *cause)
{
	JNIEnv *env = attach_thread();
	if (env == NULL || (*env)->PushLocalFrame(env, 4) != 0)
	{
		return;
	}
	jobject target = callback_target(env, context);
	if (target != NULL)
	{
		jstring jcause = cause != NULL ? (*env)->NewStringUTF(env, cause) : NULL;
		if (!(*env)->ExceptionCheck(env))
		{
			(*env)->CallIntMethod(env, target, g_connectionLost, jcause);
		}
		clear_exception(env);
	}
	(*env)->PopLocalFrame(env, NULL);
}

static void on_delivery_complete(void *context, MQTTClient_deliveryToken token)
{
	JNIEnv *env = attach_thread();
	if (env == NULL || (*env)->PushLocalFrame(env, 4) != 0)
	{
		return;
	}
	jobject target = callback_target(env, context);
	if (target != NULL)
	{
		(*env)->CallIntMethod(env, target, g_deliveryComplete, (jint)token);
		clear_exception(env);
	}
	(*env)->PopLocalFrame(env, NULL);
}

/* Always takes the message, so Paho never delivers it again. */
static int on_message_arrived(void *context, char *topicName, int topicLen,
		MQTTClient_message *message)
{
	JNIEnv *env = attach_thread();
	if (env != NULL && (*env)->PushLocalFrame(env, 8) == 0)
	{
		jobject target = callback_target(env, context);
		if (target != NULL)
		{
			/* topicLen is 0 when the name is NUL-terminated. */
			size_t len = topicLen > 0 ? (size_t)topicLen : strlen(topicName);
			char *name = malloc(len + 1);
			jstring jtopic = NULL;
			if (name != NULL)
			{
				memcpy(name, topicName, len);
				name[len] = '\0';
				jtopic = (*env)->NewStringUTF(env, name);
				free(name);
			}
			jbyteArray jpayload = NULL;
			if (jtopic != NULL)
			{
				jpayload = (*env)->NewByteArray(env, message->payloadlen);
			}
			if (jpayload != NULL)
			{
				(*env)->SetByteArrayRegion(env, jpayload, 0, message->payloadlen,
						(const jbyte *)message->payload);
				(*env)->CallIntMethod(env, target, g_messageArrived, jtopic, jpayload);
			}
			clear_exception(env);
		}
		(*env)->PopLocalFrame(env, NULL);
	}
	MQTTClient_freeMessage(&message);
	MQTTClient_free(topicName);
	return 1;
}

/* Caller holds g_client_lock. */
static void close_client(JNIEnv *env)
{
	if (g_client != NULL)
	{
		MQTTClient_destroy(&g_client);
		g_client = NULL;
	}
	pthread_mutex_lock(&g_target_lock);
	if (g_target != NULL)
	{
		(*env)->DeleteGlobalRef(env, g_target);
		g_target = NULL;
	}
	pthread_mutex_unlock(&g_target_lock);
}

/* Copies a Java string into a new C string; NULL for a null string. Free with free(). */
static char *copy_string(JNIEnv *env, jstring s)
{
	if (s == NULL)
	{
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL)
	{
		return NULL;
	}
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

/*
 * Called once from PahoJni's static initializer: keeps the VM and the callback methods. No flags
 * are defined; the class passes 0.
 */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_loadNative(JNIEnv *env, jclass clazz,
		jint flags)
{
	(void)flags;
	if ((*env)->GetJavaVM(env, &g_vm) != JNI_OK)
	{
		return MQTTCLIENT_FAILURE;
	}
	g_connectionLost = (*env)->GetMethodID(env, clazz, "connectionLost",
			"(Ljava/lang/String;)I");
	g_deliveryComplete = (*env)->GetMethodID(env, clazz, "deliveryComplete", "(I)I");
	g_messageArrived = (*env)->GetMethodID(env, clazz, "messageArrived",
			"(Ljava/lang/String;[B)I");
	if (g_connectionLost == NULL || g_deliveryComplete == NULL || g_messageArrived == NULL)
	{
		(*env)->ExceptionClear(env);
		return MQTTCLIENT_FAILURE;
	}
	pthread_once(&g_key_once, create_thread_key);
	return MQTTCLIENT_SUCCESS;
}

/*
 * Creates the client for the broker at strServer ("host:port", or a full URI such as
 * "tcp://host:port"; Paho's port is 1883 when none is given) with strDeviceId as the MQTT client
 * id, and makes this object the target of its callbacks.
 */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_initNative(JNIEnv *env, jobject thiz,
		jstring strServer, jstring strDeviceId)
{
	if (strServer == NULL || strDeviceId == NULL)
	{
		return MQTTCLIENT_NULL_PARAMETER;
	}
	char *server = copy_string(env, strServer);
	char *clientId = copy_string(env, strDeviceId);
	char *uri = NULL;
	int rc = MQTTCLIENT_FAILURE;
	if (server != NULL && clientId != NULL)
	{
		if (strstr(server, "://") != NULL)
		{
			uri = strdup(server);
		}
		else if ((uri = malloc(strlen(server) + sizeof("tcp://"))) != NULL)
		{
			strcpy(uri, "tcp://");
			strcat(uri, server);
		}
	}
	if (uri != NULL)
	{
		pthread_mutex_lock(&g_client_lock);
		close_client(env);
		MQTTClient client = NULL;
		rc = MQTTClient_create(&client, uri, clientId, MQTTCLIENT_PERSISTENCE_NONE, NULL);
		if (rc == MQTTCLIENT_SUCCESS)
		{
			pthread_mutex_lock(&g_target_lock);
			g_generation++;
			g_target = (*env)->NewGlobalRef(env, thiz);
			intptr_t generation = g_generation;
			pthread_mutex_unlock(&g_target_lock);
			rc = MQTTClient_setCallbacks(client, (void *)generation, on_connection_lost,
					on_message_arrived, on_delivery_complete);
			g_client = client;
			if (rc != MQTTCLIENT_SUCCESS)
			{
				close_client(env);
			}
		}
		pthread_mutex_unlock(&g_client_lock);
	}
	free(uri);
	free(clientId);
	free(server);
	return rc;
}

/*
 * Connects with a clean session, blocking until the broker answers or the timeout passes. An
 * empty user name or password is not sent; a timeout of 0 or less keeps Paho's 30 seconds.
 */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_connectNative(JNIEnv *env, jobject thiz,
		jstring strUsername, jstring strPassword, jint nKeepAliveInterval,
		jint nConnectionTimeout)
{
	(void)thiz;
	char *user = copy_string(env, strUsername);
	char *password = copy_string(env, strPassword);
	MQTTClient_connectOptions options = MQTTClient_connectOptions_initializer;
	options.keepAliveInterval = nKeepAliveInterval;
	options.cleansession = 1;
	if (nConnectionTimeout > 0)
	{
		options.connectTimeout = nConnectionTimeout;
	}
	if (user != NULL && user[0] != '\0')
	{
		options.username = user;
	}
	if (password != NULL && password[0] != '\0')
	{
		options.password = password;
	}
	int rc = MQTTCLIENT_FAILURE;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL)
	{
		rc = MQTTClient_connect(g_client, &options);
	}
	pthread_mutex_unlock(&g_client_lock);
	free(password);
	free(user);
	return rc;
}

/* 1 while connected, else 0. */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_isConnectedNative(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
	int connected = 0;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL)
	{
		connected = MQTTClient_isConnected(g_client);
	}
	pthread_mutex_unlock(&g_client_lock);
	return connected;
}

/* MQTTCLIENT_DISCONNECTED (-3) when the connection was already gone. */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_disconnectNative(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
	int rc = MQTTCLIENT_FAILURE;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL)
	{
		rc = MQTTClient_disconnect(g_client, DISCONNECT_TIMEOUT);
	}
	pthread_mutex_unlock(&g_client_lock);
	return rc;
}

/* Blocks until the broker acknowledges; a refused subscription gives a nonzero code. */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_subscribeNative(JNIEnv *env, jobject thiz,
		jstring topic, jint qos)
{
	(void)thiz;
	if (topic == NULL)
	{
		return MQTTCLIENT_NULL_PARAMETER;
	}
	char *name = copy_string(env, topic);
	int rc = MQTTCLIENT_FAILURE;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL && name != NULL)
	{
		rc = MQTTClient_subscribe(g_client, name, qos);
	}
	pthread_mutex_unlock(&g_client_lock);
	free(name);
	return rc;
}

JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_unsubscribeNative(JNIEnv *env, jobject thiz,
		jstring topic)
{
	(void)thiz;
	if (topic == NULL)
	{
		return MQTTCLIENT_NULL_PARAMETER;
	}
	char *name = copy_string(env, topic);
	int rc = MQTTCLIENT_FAILURE;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL && name != NULL)
	{
		rc = MQTTClient_unsubscribe(g_client, name);
	}
	pthread_mutex_unlock(&g_client_lock);
	free(name);
	return rc;
}

/*
 * Publishes message's UTF-8 bytes (a null message publishes an empty payload) without waiting for
 * delivery; with QoS 1 or 2, deliveryComplete reports the token once the broker has it.
 */
JNIEXPORT jint JNICALL Java_net_ot24_mqtt_PahoJni_publishNative(JNIEnv *env, jobject thiz,
		jstring topic, jstring message, jint qos, jint retained)
{
	(void)thiz;
	if (topic == NULL)
	{
		return MQTTCLIENT_NULL_PARAMETER;
	}
	char *name = copy_string(env, topic);
	char *payload = message != NULL ? copy_string(env, message) : strdup("");
	int rc = MQTTCLIENT_FAILURE;
	pthread_mutex_lock(&g_client_lock);
	if (g_client != NULL && name != NULL && payload != NULL)
	{
		MQTTClient_deliveryToken token = 0;
		rc = MQTTClient_publish(g_client, name, (int)strlen(payload), payload, qos, retained,
				&token);
	}
	pthread_mutex_unlock(&g_client_lock);
	free(payload);
	free(name);
	return rc;
}

/* Frees the client (disconnecting it if still connected); no callback reaches this object after. */
JNIEXPORT void JNICALL Java_net_ot24_mqtt_PahoJni_closeNative(JNIEnv *env, jobject thiz)
{
	(void)thiz;
	pthread_mutex_lock(&g_client_lock);
	close_client(env);
	pthread_mutex_unlock(&g_client_lock);
}
