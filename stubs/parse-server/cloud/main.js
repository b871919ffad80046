// Cloud code of the local stand-in backend: the functions and CuddleRequest triggers the Cuddlr app
// calls, with the parameters, results and push payloads its callers and push receivers use.
const { record } = require('../push-adapter');

const M = { useMasterKey: true };
const HOUR = 3600 * 1000;
const CLOSED = 8 | 16 | 32 | 64 | 128; // declined, maybe later, completed, cancelled, expired

const fail = (code, message) => { throw new Parse.Error(code, message); };
const me = req => (req.user ? req.user.fetch(M) : fail(Parse.Error.INVALID_SESSION_TOKEN, 'Please log in'));
const userBy = (key, value) => new Parse.Query(Parse.User).equalTo(key, value).first(M);
const mustUser = async (key, value) => (value && (await userBy(key, value))) || fail(Parse.Error.OBJECT_NOT_FOUND, 'No such user');
const geo = p => new Parse.GeoPoint(p.latitude, p.longitude);
const requests = name => Parse.Query.or(new Parse.Query('CuddleRequest').equalTo('creator', name),
  new Parse.Query('CuddleRequest').equalTo('recipient', name));

// One line per push in the push log, then the real send (which reaches the adapter only for installations).
async function push(username, data) {
  record([username], data);
  await Parse.Push.send({ channels: [username], data }, M).catch(e => console.error('push failed', e));
}

// Java's Date.toString() form, in UTC: "Fri Dec 18 10:18:32 UTC 2026".
function javaDate(d) {
  const [day, date, month, year, time] = d.toUTCString().split(' ');
  return `${day.slice(0, 3)} ${month} ${date} ${time} UTC ${year}`;
}

// The user map the app reads (CuddlerGridAdapter, CuddleDetailsCallback, CuddlrUtils); distance in km.
function userMap(u, from) {
  const m = { username: u.getUsername(), positives: u.get('positives') || 0, negatives: u.get('negatives') || 0,
    lastActive: javaDate(u.get('lastActive') || u.createdAt) };
  for (const k of ['first_name', 'name', 'location', 'profilePicURL', 'selfDescription']) if (u.get(k) != null) m[k] = u.get(k);
  if (u.get('genderAndCuddleTypesString')) m.genderString = u.get('genderAndCuddleTypesString');
  if (from && u.get('location')) m.distance = geo(from).kilometersTo(u.get('location'));
  return m;
}

// Also for logged-out callers (the app lists cuddlers before log-in).
Parse.Cloud.define('getCuddles40', async req => {
  const user = req.user && (await me(req)), p = req.params, name = user && user.getUsername(), here = geo(p.location);
  const maxKm = (p.radius || 20000) / 1000 * (p.km == 1 ? 1 : 1.609344);
  const blocked = (user && user.get('blocked')) || [], wants = user && p.f ? user.get('cuddleTypes') : 0;
  const found = await new Parse.Query(Parse.User).withinKilometers('location', here, maxKm, true)
    .notEqualTo('username', name || '').limit(200).find(M)
    .catch(e => { if (/42703/.test(JSON.stringify(e))) return []; throw e; }); // no user has a location yet
  const users = found.filter(u => !u.get('deleted') && !u.get('userLoggedOut') && !blocked.includes(u.getUsername())
    && !(u.get('blocked') || []).includes(name) && (!wants || (u.get('gender') & wants)));
  if (p.bydate == 1) users.sort((a, b) => (b.get('lastActive') || b.createdAt) - (a.get('lastActive') || a.createdAt));
  // No location: the app copies it into the CuddleRequest, whose one GeoPoint field is creator_location.
  return users.map(u => { const m = userMap(u, here); delete m.location; return m; });
});

Parse.Cloud.define('getRemoteUser', async req => {
  const user = await me(req);
  return userMap(await mustUser('username', req.params.userID), user.get('location'));
});

Parse.Cloud.define('blockUser', async req => {
  const user = await me(req);
  await mustUser('username', req.params.userToBlock);
  user.addUnique('blocked', req.params.userToBlock);
  await user.save(null, M);
  return true;
});

Parse.Cloud.define('reportPhoto', async req => {
  await me(req);
  const u = await mustUser('username', req.params.reportedUser);
  u.set('reported', true);
  await u.save(null, M);
  return true;
});

// Rates the other party of a cuddle once per rater; `rate` lists the raters' usernames.
Parse.Cloud.define('reportUser20', async req => {
  const name = (await me(req)).getUsername(), p = req.params;
  const r = await new Parse.Query('CuddleRequest').get(p.cuddleId, M);
  const parties = [r.get('creator'), r.get('recipient')], rate = r.get('rate') || '';
  if (!parties.includes(name) || !parties.includes(p.reportedUser) || name === p.reportedUser) fail(Parse.Error.OPERATION_FORBIDDEN, 'Not your cuddle');
  if (rate.split(',').includes(name)) return false;
  const u = await mustUser('username', p.reportedUser);
  u.increment(p.positive ? 'positives' : 'negatives');
  await u.save(null, M);
  r.set('rate', rate ? `${rate},${name}` : name);
  await r.save(null, M);
  return true;
});

// The caller's requests by section; pending requests past their expiry get the expired flag.
Parse.Cloud.define('userHistory20', async req => {
  const name = (await me(req)).getUsername(), now = new Date();
  const all = await requests(name).descending('updatedAt').limit(100).find(M);
  const h = { active: [], completed: [], received: [], sent: [] };
  for (const r of all) {
    const late = r.get('expiry') < now;
    if (late && !(r.get('status') & (4 | CLOSED))) await r.save({ status: r.get('status') | 128 }, M);
    const s = r.get('status');
    if (!late && !(s & CLOSED)) h.active.push(r);
    else if (s & (4 | 32)) h.completed.push(r);
    else (r.get('recipient') === name ? h.received : h.sent).push(r);
  }
  return h;
});

Parse.Cloud.define('niceDefer', async req => {
  const name = (await me(req)).getUsername(), p = req.params;
  if (p.recipient !== name) fail(Parse.Error.OPERATION_FORBIDDEN, 'Not your request');
  const r = (await new Parse.Query('CuddleRequest').equalTo('creator', p.creator).equalTo('recipient', name)
    .descending('createdAt').find(M)).find(o => !(o.get('status') & (4 | CLOSED))) || fail(Parse.Error.OBJECT_NOT_FOUND, 'No such request');
  await r.save({ status: r.get('status') | 16 }, M);
  return true;
});

// The caller's open accepted cuddle: the partner is told it is completed.
Parse.Cloud.define('cuddleCompleted', async req => {
  const name = (await me(req)).getUsername();
  const open = (await requests(name).greaterThan('expiry', new Date()).descending('updatedAt').find(M))
    .find(r => r.get('status') & 4 && !(r.get('status') & CLOSED));
  if (!open) return false;
  await push(open.get('creator') === name ? open.get('recipient') : open.get('creator'), { c: true });
  return true;
});

Parse.Cloud.define('locationPing', async req => {
  const name = (await me(req)).getUsername(), p = req.params;
  await push(p.to, { z: p.stop ? 0 : 1, l: { a: p.location.latitude, o: p.location.longitude }, t: name });
  return true;
});

Parse.Cloud.define('approachChat20', async req => {
  const name = (await me(req)).getUsername(), p = req.params;
  const m = new Parse.Object('Message', { messageBody: p.message, from: name, to: p.to, requestId: p.requestId, read: false });
  m.setACL(new Parse.ACL());
  await m.save(null, M);
  if (p.requestId) {
    const r = await new Parse.Query('CuddleRequest').get(p.requestId, M).catch(() => null);
    if (r) await r.save({ expiry: new Date(Date.now() + HOUR) }, M);
  }
  await push(p.to, { rid: name, fn: p.fromName, cid: p.requestId, aps: { alert: p.message } });
  return m.id;
});

const chat = (a, b) => Parse.Query.or(new Parse.Query('Message').equalTo('from', a).equalTo('to', b),
  new Parse.Query('Message').equalTo('from', b).equalTo('to', a));
const unread = (from, to) => new Parse.Query('Message').equalTo('from', from).equalTo('to', to).notEqualTo('read', true);

Parse.Cloud.define('getChats', async req =>
  chat((await me(req)).getUsername(), req.params.username).descending('createdAt').limit(200).find(M));

Parse.Cloud.define('getNewMessages20', async req => unread(req.params.username, (await me(req)).getUsername()).count(M));

Parse.Cloud.define('updateNewMessages', async req => {
  const list = await unread(req.params.username, (await me(req)).getUsername()).limit(1000).find(M);
  list.forEach(m => m.set('read', true));
  await Parse.Object.saveAll(list, M);
  return list.length;
});

// After a rename, the old username is replaced in the caller's requests and messages.
Parse.Cloud.define('synch_name_1', async req => {
  const name = (await me(req)).getUsername(), { newUserName: to, oldUserName: from } = req.params;
  if (!to || !from || ![to, from].includes(name)) fail(Parse.Error.OPERATION_FORBIDDEN, 'Not your name');
  for (const [cls, keys] of [['CuddleRequest', ['creator', 'recipient']], ['Message', ['from', 'to']]]) {
    for (const k of keys) {
      const rows = await new Parse.Query(cls).equalTo(k, from).limit(1000).find(M);
      rows.forEach(r => r.set(k, to));
      await Parse.Object.saveAll(rows, M);
    }
  }
  return true;
});

Parse.Cloud.define('resetPassword', async req => {
  const u = await mustUser('email', String(req.params.email || '').trim().toLowerCase());
  await Parse.User.requestPasswordReset(u.get('email'));
  return true;
});

// The user with this username (the e-mail key) or e-mail address; resetVerification mails them a new link.
const accountOf = async p => (p.username && (await userBy('username', p.username))) || mustUser('email', String(p.email || '').trim().toLowerCase());
Parse.Cloud.define('resetVerificationToNull', async req => !!(await accountOf(req.params)));
Parse.Cloud.define('resetVerification', async req => {
  await Parse.User.requestEmailVerification((await accountOf(req.params)).get('email'));
  return true;
});

// A user's own saves (the app saves its location whenever it looks for cuddlers) mark them active.
Parse.Cloud.beforeSave(Parse.User, req => { if (!req.master) req.object.set('lastActive', new Date()); });

// New requests: only by their creator, to an existing user who has not blocked them; both may read
// and write it; an expiry an hour ahead if missing. Status flags are only ever added; an update that
// does not carry a status leaves it as it is, so that it never writes back a status read before another save.
Parse.Cloud.beforeSave('CuddleRequest', async req => {
  const r = req.object;
  if (req.original) {
    if (!r.dirty('status')) return;
    const was = req.original.get('status') || 0, s = was | (r.get('status') || 0);
    r.set('status', s);
    if (s & 4 && !(was & 4)) r.set('expiry', new Date(Date.now() + HOUR));
    return;
  }
  const from = req.master ? await mustUser('username', r.get('creator')) : req.user;
  if (!from || from.getUsername() !== r.get('creator')) fail(Parse.Error.OPERATION_FORBIDDEN, 'Not your request');
  const to = await mustUser('username', r.get('recipient'));
  if ((to.get('blocked') || []).includes(from.getUsername())) fail(Parse.Error.OPERATION_FORBIDDEN, 'Not available');
  const acl = new Parse.ACL();
  for (const u of [from, to]) { acl.setReadAccess(u, true); acl.setWriteAccess(u, true); }
  r.setACL(acl);
  r.set('status', 1);
  if (!r.get('expiry')) r.set('expiry', new Date(Date.now() + HOUR));
  if (from.get('profilePicURL')) r.set('creatorProfilePicURL', from.get('profilePicURL'));
  if (to.get('profilePicURL')) r.set('recipientProfilePicURL', to.get('profilePicURL'));
});

// Pushes for a new request (to the recipient) and for an answer (to the creator).
Parse.Cloud.afterSave('CuddleRequest', async req => {
  const r = req.object, id = r.id, creator = r.get('creator'), recipient = r.get('recipient');
  if (!req.original) return push(recipient, { id, s: creator, aps: { alert: `${r.get('creator_name')} would like a cuddle` } });
  const added = r.get('status') & ~(req.original.get('status') || 0), who = r.get('recipient_name');
  if (added & 4) return push(creator, { yn: 'true', id, s: recipient, aps: { alert: `${who} accepted your cuddle request` } });
  if (added & (8 | 16)) return push(creator, { d: true, id, s: recipient, aps: { alert: added & 8 ? `${who} declined your cuddle request` : `${who} would like to cuddle another time` } });
});
