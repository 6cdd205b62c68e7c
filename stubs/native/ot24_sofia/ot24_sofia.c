/*
 * Stand-in for the operator's native SIP library "ot24_sofia" (libot24_sofia.so), which
 * net.ot24.sip.SofiaJni loads. It is a small SIP user agent over sofia-sip's nua, with only the
 * natives SofiaJni declares and its callback(event, status, message):
 *
 *   createNative   makes the context (su_root) for the registrar/proxy URI; returns it as a handle.
 *   runNative      runs the su_root loop on the calling (Java) thread until destroyNative; every
 *                  callback into Java comes from this thread.
 *   regsitarNative binds the SIP port on IPv4 (on first use; any free port when listPort is taken)
 *                  and REGISTERs user@realm, answering digest challenges with the password.
 *   inviteNative   calls user@realm (realm may carry URI parameters) through the proxy.
 *   answer/info    answer the current (incoming) call, send an INFO (DTMF) in it. The SDP given
 *                  (the media lines VoipConfig makes) is completed by sofia's soa (o=, s=, c=, t=).
 *   hangup/cancel/decline end the current call as its state allows when the loop takes them:
 *                  BYE once answered, else CANCEL (call made here) or 603 (call received).
 *   destroyNative  shuts nua down (unregistering, ending a call), waits for runNative to return.
 *
 * Natives called from other threads only queue a su_msg to the loop, so nua is used on one thread.
 * Events go to Java with sofia's nua event numbers: nua_i_invite carries the caller's user name,
 * nua_i_state carries the call state (nua_callstate_*) as status and the remote SDP once known,
 * every other event its SIP status and phrase. A busy agent answers a second INVITE 486 itself.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <syslog.h>
#include <time.h>
#include <errno.h>

#define NUA_MAGIC_T struct ctx
#define NUA_HMAGIC_T void
#define SU_ROOT_MAGIC_T struct ctx
#define SU_TIMER_ARG_T struct ctx

#include <sofia-sip/su.h>
#include <sofia-sip/su_log.h>
#include <sofia-sip/su_tagarg.h>
#include <sofia-sip/su_wait.h>
#include <sofia-sip/nua.h>
#include <sofia-sip/nua_tag.h>
#include <sofia-sip/sip_status.h>
#include <sofia-sip/sip_header.h>
#include <sofia-sip/soa_tag.h>
#include <sofia-sip/msg_header.h>

enum { CREATED, RUNNING, DONE };

enum { OP_REGISTER, OP_UNREGISTER, OP_INVITE, OP_INFO, OP_ANSWER, OP_HANGUP, OP_CANCEL,
	OP_DECLINE, OP_SHUTDOWN };

struct ctx {
	pthread_mutex_t lock;
	pthread_cond_t cond;
	int state;             /* CREATED, RUNNING, DONE: guarded by lock */
	int abandoned;         /* destroyNative gave up waiting: runNative frees */
	su_root_t *root;
	su_timer_t *timer;
	nua_t *nua;
	int shutdown_done;
	char *proxy;
	char *user;
	char *password;
	nua_handle_t *reg;
	nua_handle_t *call;    /* the one current call */
	int call_out;          /* made here (INVITE sent) */
	int call_state;        /* its last nua_callstate */
	int call_ending;       /* ended here: an answer that crosses a CANCEL gets a BYE */
	int auth_tries[2];     /* digest answers given: registration, call */
	char *remote_sdp;
	JNIEnv *env;           /* the loop thread's, while runNative runs */
	jobject self;
	jmethodID callback;
};

struct cmd {
	int op;
	int num, num2;
	char *s1, *s2, *s3;
};

/* The hmagic of a call answered busy: its events are not told. */
static char busy_mark;

static void set_str(char **dst, const char *src)
{
	free(*dst);
	*dst = src ? strdup(src) : NULL;
}

static char *jstr(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;

	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* "sip:host:port;params" with user put in: "sip:user@host:port;params". */
static char *user_uri(const char *realm, const char *user)
{
	const char *colon = strchr(realm, ':');
	size_t scheme = colon ? (size_t)(colon - realm) + 1 : 0;
	char *r = malloc(strlen(realm) + strlen(user) + 6);

	if (colon == NULL)
		sprintf(r, "sip:%s@%s", user, realm);
	else
		sprintf(r, "%.*s%s@%s", (int)scheme, realm, user, realm + scheme);
	return r;
}

/* ---- callback into Java (loop thread only) ---- */

static void to_java(struct ctx *ctx, int event, int status, const char *message)
{
	JNIEnv *env = ctx->env;
	jstring s = NULL;

	if (env == NULL)
		return;
	if (message) {
		/* NewStringUTF wants (modified) UTF-8: anything beyond ASCII becomes '?'. */
		char *m = strdup(message), *p;
		for (p = m; *p; p++)
			if ((unsigned char)*p >= 0x80)
				*p = '?';
		s = (*env)->NewStringUTF(env, m);
		free(m);
	}
	(*env)->CallIntMethod(env, ctx->self, ctx->callback, event, status, s);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	if (s)
		(*env)->DeleteLocalRef(env, s);
}

/* ---- nua events (loop thread) ---- */

/* Answers a 401/407 with the password once; returns 1 when it did. */
static int authenticate(struct ctx *ctx, nua_handle_t *nh, sip_t const *sip, int status)
{
	msg_auth_t const *au;
	char const *realm;
	char *cred;
	int *tries = &ctx->auth_tries[nh == ctx->reg ? 0 : 1];

	if (status != 401 && status != 407)
		return 0;
	if (sip == NULL || ctx->user == NULL || (*tries)++ > 0)
		return 0;
	au = status == 401 ? (msg_auth_t const *)sip->sip_www_authenticate
			: (msg_auth_t const *)sip->sip_proxy_authenticate;
	if (au == NULL || au->au_scheme == NULL)
		return 0;
	realm = msg_params_find(au->au_params, "realm=");
	if (realm == NULL)
		return 0;
	cred = malloc(strlen(au->au_scheme) + strlen(realm) + strlen(ctx->user)
			+ strlen(ctx->password ? ctx->password : "") + 4);
	sprintf(cred, "%s:%s:%s:%s", au->au_scheme, realm, ctx->user,
			ctx->password ? ctx->password : "");
	nua_authenticate(nh, NUTAG_AUTH(cred), TAG_END());
	free(cred);
	return 1;
}

static void on_event(nua_event_t event, int status, char const *phrase, nua_t *nua,
		struct ctx *ctx, nua_handle_t *nh, void *hmagic, sip_t const *sip, tagi_t tags[])
{
	if (hmagic == &busy_mark) {
		if (event == nua_i_terminated)
			nua_handle_destroy(nh);
		return;
	}
	switch (event) {
	case nua_i_invite:
		if (ctx->call != NULL && ctx->call != nh) {
			nua_handle_bind(nh, &busy_mark);
			nua_respond(nh, SIP_486_BUSY_HERE, TAG_END());
			return;
		}
		ctx->call = nh;
		ctx->call_out = 0;
		ctx->call_ending = 0;
		ctx->call_state = nua_callstate_received;
		ctx->auth_tries[1] = 0;
		set_str(&ctx->remote_sdp, NULL);
		to_java(ctx, event, status, sip && sip->sip_from && sip->sip_from->a_url->url_user
				? sip->sip_from->a_url->url_user : "");
		nua_respond(nh, SIP_180_RINGING, TAG_END());
		return;

	case nua_i_state: {
		int state = nua_callstate_init;
		char const *sdp = NULL;

		tl_gets(tags, NUTAG_CALLSTATE_REF(state), SOATAG_REMOTE_SDP_STR_REF(sdp), TAG_END());
		if (nh == ctx->call) {
			ctx->call_state = state;
			if (state == nua_callstate_ready && ctx->call_ending)
				nua_bye(nh, TAG_END());
		}
		if (sdp)
			set_str(&ctx->remote_sdp, sdp);
		to_java(ctx, event, state, ctx->remote_sdp);
		return;
	}

	case nua_i_terminated:
		if (nh == ctx->call) {
			ctx->call = NULL;
			set_str(&ctx->remote_sdp, NULL);
		}
		to_java(ctx, event, status, phrase);
		if (nh != ctx->reg)
			nua_handle_destroy(nh);
		return;

	case nua_r_register:
	case nua_r_unregister:
	case nua_r_invite:
		if (authenticate(ctx, nh, sip, status))
			return;
		if (status >= 200)
			ctx->auth_tries[nh == ctx->reg ? 0 : 1] = 0;
		to_java(ctx, event, status, phrase);
		return;

	case nua_r_shutdown:
		if (status >= 200) {
			ctx->shutdown_done = 1;
			su_root_break(ctx->root);
		}
		return;

	default:
		to_java(ctx, event, status, phrase);
		return;
	}
}

/* ---- commands, run on the loop ---- */

static int ensure_nua(struct ctx *ctx, int port)
{
	char url[64];

	if (ctx->nua)
		return 0;
	if (port > 0) {
		snprintf(url, sizeof url, "sip:0.0.0.0:%d;transport=udp", port);
		ctx->nua = nua_create(ctx->root, on_event, ctx, NUTAG_URL((url_string_t *)url),
				NUTAG_PROXY(URL_STRING_MAKE(ctx->proxy)), NUTAG_OUTBOUND("no-validate no-options-keepalive"),
				TAG_END());
	}
	if (ctx->nua == NULL)
		ctx->nua = nua_create(ctx->root, on_event, ctx,
				NUTAG_URL(URL_STRING_MAKE("sip:0.0.0.0:*;transport=udp")),
				NUTAG_PROXY(URL_STRING_MAKE(ctx->proxy)), NUTAG_OUTBOUND("no-validate no-options-keepalive"),
				TAG_END());
	return ctx->nua ? 0 : -1;
}

static void do_register(struct ctx *ctx, struct cmd *c)
{
	char expires[16];
	char *aor;

	if (ensure_nua(ctx, c->num2) < 0) {
		to_java(ctx, nua_r_register, 500, "Cannot bind SIP port");
		return;
	}
	set_str(&ctx->user, c->s1);
	set_str(&ctx->password, c->s3);
	aor = user_uri(c->s2, c->s1);
	nua_set_params(ctx->nua, SIPTAG_FROM_STR(aor), NUTAG_M_USERNAME(c->s1), TAG_END());
	if (ctx->reg == NULL)
		ctx->reg = nua_handle(ctx->nua, NULL, SIPTAG_TO_STR(aor), TAG_END());
	snprintf(expires, sizeof expires, "%d", c->num);
	ctx->auth_tries[0] = 0;
	nua_register(ctx->reg, NUTAG_REGISTRAR(URL_STRING_MAKE(c->s2)), SIPTAG_EXPIRES_STR(expires), TAG_END());
	free(aor);
}

static void do_invite(struct ctx *ctx, struct cmd *c)
{
	char *target, *to, *semi;
	nua_handle_t *nh;

	if (ctx->call != NULL || ensure_nua(ctx, 0) < 0) {
		to_java(ctx, nua_r_invite, ctx->call ? 486 : 500, ctx->call ? "Busy" : "No SIP port");
		return;
	}
	target = user_uri(c->s2, c->s1);
	to = strdup(target);
	if ((semi = strchr(to, ';')) != NULL)
		*semi = '\0';    /* the call parameters go on the request URI only */
	nh = nua_handle(ctx->nua, NULL, SIPTAG_TO_STR(to), TAG_END());
	ctx->call = nh;
	ctx->call_out = 1;
	ctx->call_ending = 0;
	ctx->call_state = nua_callstate_init;
	ctx->auth_tries[1] = 0;
	set_str(&ctx->remote_sdp, NULL);
	nua_invite(nh, NUTAG_URL(URL_STRING_MAKE(target)), SOATAG_USER_SDP_STR(c->s3), TAG_END());
	free(to);
	free(target);
}

/* Hangup, cancel and decline: see the top. */
static void end_call(struct ctx *ctx)
{
	if (ctx->call == NULL || ctx->call_state >= nua_callstate_terminating)
		return;
	ctx->call_ending = 1;
	if (ctx->call_state == nua_callstate_ready || ctx->call_state == nua_callstate_completing
			|| ctx->call_state == nua_callstate_completed)
		nua_bye(ctx->call, TAG_END());
	else if (ctx->call_out)
		nua_cancel(ctx->call, TAG_END());
	else
		nua_respond(ctx->call, SIP_603_DECLINE, TAG_END());
}

static void on_timer(struct ctx *magic, su_timer_t *t, struct ctx *ctx)
{
	su_root_break(ctx->root);    /* the shutdown took too long */
}

static void run_cmd(struct ctx *ctx, su_msg_r msg, su_msg_arg_t *arg)
{
	struct cmd *c = (struct cmd *)arg;

	switch (c->op) {
	case OP_REGISTER:
		do_register(ctx, c);
		break;
	case OP_UNREGISTER:
		if (ctx->reg)
			nua_unregister(ctx->reg, TAG_END());
		break;
	case OP_INVITE:
		do_invite(ctx, c);
		break;
	case OP_INFO:
		if (ctx->call)
			nua_info(ctx->call, SIPTAG_CONTENT_TYPE_STR("application/dtmf-relay"),
					SIPTAG_PAYLOAD_STR(c->s1), TAG_END());
		break;
	case OP_ANSWER:
		if (ctx->call)
			nua_respond(ctx->call, SIP_200_OK, SOATAG_USER_SDP_STR(c->s1), TAG_END());
		break;
	case OP_HANGUP:
	case OP_CANCEL:
	case OP_DECLINE:
		end_call(ctx);
		break;
	case OP_SHUTDOWN:
		if (ctx->nua == NULL) {
			su_root_break(ctx->root);
			break;
		}
		nua_shutdown(ctx->nua);
		ctx->timer = su_timer_create(su_root_task(ctx->root), 3000);
		su_timer_set(ctx->timer, on_timer, ctx);
		break;
	}
}

static void free_cmd(su_msg_arg_t *arg)
{
	struct cmd *c = (struct cmd *)arg;

	free(c->s1);
	free(c->s2);
	free(c->s3);
}

/* Queues op for the loop; takes over s1..s3 (malloc'd). */
static int post(jlong h, int op, int num, int num2, char *s1, char *s2, char *s3)
{
	struct ctx *ctx = (struct ctx *)(uintptr_t)h;
	su_msg_r m = SU_MSG_R_INIT;
	struct cmd *c;

	if (ctx == NULL || su_msg_create(m, su_root_task(ctx->root), su_task_null, run_cmd,
			sizeof *c) < 0) {
		free(s1);
		free(s2);
		free(s3);
		return -1;
	}
	c = (struct cmd *)su_msg_data(m);
	c->op = op;
	c->num = num;
	c->num2 = num2;
	c->s1 = s1;
	c->s2 = s2;
	c->s3 = s3;
	su_msg_deinitializer(m, free_cmd);
	return su_msg_send(m) < 0 ? -2 : 0;
}

static void free_ctx(JNIEnv *env, struct ctx *ctx)
{
	(*env)->DeleteGlobalRef(env, ctx->self);
	free(ctx->proxy);
	free(ctx->user);
	free(ctx->password);
	free(ctx->remote_sdp);
	pthread_mutex_destroy(&ctx->lock);
	pthread_cond_destroy(&ctx->cond);
	free(ctx);
}

static void to_syslog(void *stream, char const *fmt, va_list ap)
{
	vsyslog(LOG_DEBUG, fmt, ap);
}

/* ---- natives ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	su_init();
	return JNI_VERSION_1_6;
}

JNIEXPORT jlong JNICALL Java_net_ot24_sip_SofiaJni_createNative(JNIEnv *env, jobject thiz,
		jboolean use_syslog, jstring proxy_uri)
{
	struct ctx *ctx = calloc(1, sizeof *ctx);
	jclass cls = (*env)->GetObjectClass(env, thiz);

	if (ctx == NULL)
		return -1;
	ctx->callback = (*env)->GetMethodID(env, cls, "callback", "(IILjava/lang/String;)I");
	if (ctx->callback == NULL) {
		free(ctx);
		return -2;
	}
	ctx->proxy = jstr(env, proxy_uri);
	ctx->root = su_root_create(ctx);
	if (ctx->root == NULL) {
		free(ctx->proxy);
		free(ctx);
		return -3;
	}
	if (use_syslog)
		su_log_redirect(NULL, to_syslog, NULL);
	/* nua runs in this root, on the loop thread; the creating thread gives the root up. */
	su_root_threading(ctx->root, 0);
	su_root_release(ctx->root);
	pthread_mutex_init(&ctx->lock, NULL);
	pthread_cond_init(&ctx->cond, NULL);
	ctx->state = CREATED;
	ctx->self = (*env)->NewGlobalRef(env, thiz);
	return (jlong)(uintptr_t)ctx;
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_runNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	struct ctx *ctx = (struct ctx *)(uintptr_t)h;
	int abandoned;

	if (ctx == NULL)
		return -1;
	pthread_mutex_lock(&ctx->lock);
	if (ctx->state != CREATED) {
		pthread_mutex_unlock(&ctx->lock);
		return -2;
	}
	ctx->state = RUNNING;
	pthread_mutex_unlock(&ctx->lock);

	su_root_obtain(ctx->root);
	ctx->env = env;
	su_root_run(ctx->root);
	ctx->env = NULL;

	if (ctx->nua) {
		if (ctx->shutdown_done)
			nua_destroy(ctx->nua);    /* else it is left: nua refuses to go mid-shutdown */
		ctx->nua = NULL;
	}
	if (ctx->timer)
		su_timer_destroy(ctx->timer);
	su_root_destroy(ctx->root);
	ctx->root = NULL;

	pthread_mutex_lock(&ctx->lock);
	ctx->state = DONE;
	abandoned = ctx->abandoned;
	pthread_cond_broadcast(&ctx->cond);
	pthread_mutex_unlock(&ctx->lock);
	if (abandoned)
		free_ctx(env, ctx);
	return 0;
}

/* Shuts the agent down (unregistering, ending a call) and waits for runNative to return. */
JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_destroyNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	struct ctx *ctx = (struct ctx *)(uintptr_t)h;
	struct timespec until;
	int ret = 0;

	if (ctx == NULL)
		return -1;
	if (post(h, OP_SHUTDOWN, 0, 0, NULL, NULL, NULL) < 0)
		ret = -2;
	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_sec += 10;
	pthread_mutex_lock(&ctx->lock);
	while (ctx->state != DONE && ret == 0) {
		/* A loop that has not started within 10 s is left to free the context itself. */
		if (ctx->state == RUNNING)
			pthread_cond_wait(&ctx->cond, &ctx->lock);
		else if (pthread_cond_timedwait(&ctx->cond, &ctx->lock, &until) == ETIMEDOUT
				&& ctx->state == CREATED) {
			ctx->abandoned = 1;
			ret = -3;
		}
	}
	pthread_mutex_unlock(&ctx->lock);
	if (ret == 0)
		free_ctx(env, ctx);
	return ret;
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_regsitarNative(JNIEnv *env, jobject thiz,
		jlong h, jstring username, jint expire_sec, jstring realm_uri, jstring password,
		jint list_port)
{
	char *user = jstr(env, username), *realm = jstr(env, realm_uri);

	if (user == NULL || realm == NULL) {
		free(user);
		free(realm);
		return -4;
	}
	return post(h, OP_REGISTER, expire_sec, list_port, user, realm, jstr(env, password));
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_unregisterNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	return post(h, OP_UNREGISTER, 0, 0, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_inviteNative(JNIEnv *env, jobject thiz,
		jlong h, jstring username, jstring realm_uri, jstring sdp)
{
	char *user = jstr(env, username), *realm = jstr(env, realm_uri), *s = jstr(env, sdp);

	if (user == NULL || realm == NULL || s == NULL) {
		free(user);
		free(realm);
		free(s);
		return -4;
	}
	return post(h, OP_INVITE, 0, 0, user, realm, s);
}

/* The call natives act on the current call when the loop takes them; without one they do nothing. */
JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_infoNative(JNIEnv *env, jobject thiz,
		jlong h, jstring body)
{
	return post(h, OP_INFO, 0, 0, jstr(env, body), NULL, NULL);
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_answerNative(JNIEnv *env, jobject thiz,
		jlong h, jstring sdp)
{
	return post(h, OP_ANSWER, 0, 0, jstr(env, sdp), NULL, NULL);
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_hangupNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	return post(h, OP_HANGUP, 0, 0, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_cancelNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	return post(h, OP_CANCEL, 0, 0, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_net_ot24_sip_SofiaJni_declineNative(JNIEnv *env, jobject thiz,
		jlong h)
{
	return post(h, OP_DECLINE, 0, 0, NULL, NULL, NULL);
}
