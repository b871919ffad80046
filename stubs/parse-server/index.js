// Local stand-in backend for the Cuddlr app: parse-server on PostgreSQL/PostGIS with the app's
// cloud code, files on disk, mails to an outbox file and pushes to a push log, and beside it the
// directions stand-in (directions.js). Started by start.sh.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const { PushAdapter } = require('./push-adapter');

process.chdir(__dirname); // the files adapter and the logs live under this folder
const port = process.env.PORT || 1337;
const url = `http://localhost:${port}/parse`;

ParseServer.startApp({
  appId: 'qi18IDmoMJNyHNSSDChTlWWXrBfrvZlrtfRIg8n4',
  clientKey: 'VCDNcYMO7RFKH3Ub1jaguZy6nwEGRWMCBYEFxNSD',
  masterKey: process.env.PARSE_MASTER_KEY || 'cuddlr-local-master-key',
  databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://cuddlr:cuddlr@localhost:5432/cuddlr',
  serverURL: url,
  publicServerURL: url,
  port,
  mountPath: '/parse',
  appName: 'Cuddlr',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: false, // the app itself checks emailVerified and shows its own alert
  emailVerifyTokenValidityDuration: 24 * 3600,
  emailVerifyTokenReuseIfValid: true,
  emailAdapter: require('./mail-adapter'),
  filesAdapter: new FSFilesAdapter(),
  push: { adapter: new PushAdapter() },
  middleware: require('./directions'),
});
